package com.quatetix.mscope.ehpclient.data.security;

import com.quatetix.mscope.ehpclient.data.DataForm;

/**
 * Profile form that adds an LDAP flag, false by default.
 */
public class UserProfileDataForm extends UserProfileData implements DataForm {

	private boolean isLDAP;

	public UserProfileDataForm() {
		super();
	}

	/**
	 * Always null; the form has no id of its own.
	 */
	public Integer getId() {
			return null;
	}

	//getters and setters
	public boolean isLDAP() {
		return isLDAP;
	}

	public void setLDAP(boolean LDAP) {
		isLDAP = LDAP;
	}
}
