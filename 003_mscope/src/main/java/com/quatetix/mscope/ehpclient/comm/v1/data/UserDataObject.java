package com.quatetix.mscope.ehpclient.comm.v1.data;

/**
 * A user sent to or read from an external system; its fields travel as additional fields.
 */
public class UserDataObject extends BaseDataObject implements UserDataConstants {
}
