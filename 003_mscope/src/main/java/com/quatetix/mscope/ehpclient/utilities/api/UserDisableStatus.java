package com.quatetix.mscope.ehpclient.utilities.api;

/**
 * Enumeration to identify the status of a user. Evaluates if user can be disabled.
 */
public enum UserDisableStatus {

	/** 
	 * Flag set when the user can be disabled. 
	 */
	DISABLE_ALLOWED,
	
	/**
	 * Flag set when a user is not found for a given identifier.
	 */
	DOES_NOT_EXIST,

	/**
	 * Flag set when user is the only user with the system admin role.
	 */
	ONLY_SYSADMIN_USER,
	
	/**
	 * Flag set when the current user is a system user.
	 */
	SYSTEM_USER;

}
