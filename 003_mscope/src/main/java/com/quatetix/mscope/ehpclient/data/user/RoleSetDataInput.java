package com.quatetix.mscope.ehpclient.data.user;

/**
 * The editable fields of a role set.
 */
public class RoleSetDataInput {
}
