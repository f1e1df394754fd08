package com.quatetix.mscope.ehpclient.data.priority;

import com.quatetix.mscope.ehpclient.data.Data;

/**
 * A priority that can be given to a case.
 */
public class PriorityData implements Data {
}
