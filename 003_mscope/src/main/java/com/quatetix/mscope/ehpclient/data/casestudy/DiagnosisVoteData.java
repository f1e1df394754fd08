package com.quatetix.mscope.ehpclient.data.casestudy;

import com.quatetix.mscope.ehpclient.data.Data;

/**
 * One vote cast on the diagnosis of a case.
 */
public class DiagnosisVoteData implements Data {
}
