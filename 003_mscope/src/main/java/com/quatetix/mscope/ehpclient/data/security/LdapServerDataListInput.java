package com.quatetix.mscope.ehpclient.data.security;

import com.quatetix.mscope.ehpclient.data.AbstractDataListInput;

/**
 * Paging, sorting and filters for the list of LDAP servers.
 */
public class LdapServerDataListInput extends AbstractDataListInput {
}
