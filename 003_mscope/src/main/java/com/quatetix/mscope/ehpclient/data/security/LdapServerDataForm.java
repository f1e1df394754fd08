package com.quatetix.mscope.ehpclient.data.security;

import com.quatetix.mscope.ehpclient.data.DataForm;

/**
 * Form wrapper around one LDAP server record, whose id it reports as the form's id.
 */
public class LdapServerDataForm implements DataForm {
	private LdapServerData ldapServerData = new LdapServerData();

	/**
	 * Reads the id from the wrapped record, so it throws a NullPointerException after
	 * setLdapServer(null).
	 */
	public Integer getId() {
		return ldapServerData.getId();
	}

	public LdapServerData getLdapServer() {
		return ldapServerData;
	}

	public void setLdapServer(LdapServerData ldapServerData) {
		this.ldapServerData = ldapServerData;
	}
}
