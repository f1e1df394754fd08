package com.quatetix.mscope.ehpclient.data.security;

/**
 * The editable fields of a user.
 */
public class UserDataInput {
}
