/*
 * List of LDAP server records, adding nothing to BaseDataList.
 */
package com.quatetix.mscope.ehpclient.data.security;

import com.quatetix.mscope.ehpclient.data.BaseDataList;

public class LdapServerDataList extends BaseDataList<LdapServerData> {

}
