/*
 * Lets any data type expose and replace its WorkflowInfoData through one shared contract.
 */
package com.quatetix.mscope.ehpclient.data.workflow;

public interface WorkflowAble {

    public WorkflowInfoData getWorkflowInfo();

    public void setWorkflowInfo(WorkflowInfoData workflowInfo);
}
