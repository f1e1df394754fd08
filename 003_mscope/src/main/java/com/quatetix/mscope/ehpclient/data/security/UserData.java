/*
 * Extends the user input fields with an id, a count of wrong logins, the last and the previous
 * successful login time, and a disabled flag.
 */
package com.quatetix.mscope.ehpclient.data.security;

import java.util.Date;

public class UserData extends UserDataInput {
	/**
	 * A primitive, so it reads 0 until setId is called.
	 */
	private int id;

	/**
	 * A primitive counter that starts at 0.
	 */
	private int wrongLogins; 
	/**
	 * Both login dates stay null until set.
	 */
	private Date lastSuccessfulLogin; 
	private Date previousLastSuccessfulLogin; 
	private boolean disabled;
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
	
	public int getWrongLogins() {
		return wrongLogins;
	}

	public void setWrongLogins(int wrongLogins) {
		this.wrongLogins = wrongLogins;
	}

	public Date getLastSuccessfulLogin() {
		return lastSuccessfulLogin;
	}


	public void setLastSuccessfulLogin(Date lastSuccessfulLogin) {
		this.lastSuccessfulLogin = lastSuccessfulLogin;
	}


	public Date getPreviousLastSuccessfulLogin() {
		return previousLastSuccessfulLogin;
	}


	public void setPreviousLastSuccessfulLogin(Date previousLastSuccessfulLogin) {
		this.previousLastSuccessfulLogin = previousLastSuccessfulLogin;
	}


	public boolean isDisabled() {
		return disabled;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}
	
}
