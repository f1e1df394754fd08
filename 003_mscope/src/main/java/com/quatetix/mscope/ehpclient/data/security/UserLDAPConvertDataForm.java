package com.quatetix.mscope.ehpclient.data.security;

import com.quatetix.mscope.ehpclient.data.DataForm;
import com.quatetix.mscope.ehpclient.data.DataReference;

/**
 * Adds display and lookup state to the convert input. getId is always null, so userId is the only
 * id this form carries.
 */
public class UserLDAPConvertDataForm extends UserLDAPConvertDataInput implements DataForm{
	private String lastName;	// LDAP user's lastName
	private String firstName;	// LDAP user's firstName

	private DataReference siteRef;	// reference to the site
	/**
	 * Both flags default to false until they are set.
	 */
	private boolean userOnLDAP;	// indicating whether the user exists on the LDAP server
	private boolean userNameAlreadyExists;    //user name already exists on the DB

	//constructor
	public UserLDAPConvertDataForm() {
		super();
	}


	@Override
	public Integer getId() {
		return null;
	}
	//setters and getters

	public DataReference getSiteRef() {
		return siteRef;
	}

	public void setSiteRef(DataReference siteRef) {
		this.siteRef = siteRef;
	}

	public boolean isUserOnLDAP() {
		return userOnLDAP;
	}

	public void setUserOnLDAP(boolean userOnLDAP) {
		this.userOnLDAP = userOnLDAP;
	}

	public boolean isUserNameAlreadyExists() {
		return userNameAlreadyExists;
	}

	public void setUserNameAlreadyExists(boolean userNameAlreadyExists) {
		this.userNameAlreadyExists = userNameAlreadyExists;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}
}
