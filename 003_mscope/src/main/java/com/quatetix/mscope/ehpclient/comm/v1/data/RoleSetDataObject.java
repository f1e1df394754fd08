package com.quatetix.mscope.ehpclient.comm.v1.data;

/**
 * A role set sent to or read from an external system; its fields travel as additional fields.
 */
public class RoleSetDataObject extends BaseDataObject {
}
