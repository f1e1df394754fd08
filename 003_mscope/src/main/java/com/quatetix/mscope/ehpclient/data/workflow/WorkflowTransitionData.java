package com.quatetix.mscope.ehpclient.data.workflow;

import com.quatetix.mscope.ehpclient.data.Data;

/**
 * A workflow transition that can be taken.
 */
public class WorkflowTransitionData implements Data {
}
