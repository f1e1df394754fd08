package com.quatetix.mscope.ehpclient.comm.v1.data;

/**
 * One workflow assignment of a case sent to an external system; its fields travel as additional
 * fields.
 */
public class WorkflowAssignmentDataObject extends BaseDataObject {
}
