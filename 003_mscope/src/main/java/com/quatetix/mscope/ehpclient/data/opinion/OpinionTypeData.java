package com.quatetix.mscope.ehpclient.data.opinion;

import com.quatetix.mscope.ehpclient.data.Data;

/**
 * A type of opinion that can be requested.
 */
public class OpinionTypeData implements Data {
}
