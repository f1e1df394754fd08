package com.quatetix.mscope.ehpclient.data.casestudy;

import com.quatetix.mscope.ehpclient.data.Data;

/**
 * An accession number given to a case.
 */
public class AccessionNumberData implements Data {
}
