/*
 * Wraps one user input record with two import options.
 */
package com.quatetix.mscope.ehpclient.data.security;

public class UserImportData {
	private UserDataInput userData; // user data to import
	/**
	 * Both flags start true, so an importer that never calls the setters reads true for each.
	 */
	private boolean addNewGroupsOnly = true;
	private boolean addNewRoleSetsOnly = true;

	public UserDataInput getUserData() {
		return userData;
	}

	public void setUserData(UserDataInput userData) {
		this.userData = userData;
	}

	public boolean isAddNewGroupsOnly() {
		return addNewGroupsOnly;
	}

	public void setAddNewGroupsOnly(boolean addNewGroupsOnly) {
		this.addNewGroupsOnly = addNewGroupsOnly;
	}

	public boolean isAddNewRoleSetsOnly() {
		return addNewRoleSetsOnly;
	}

	public void setAddNewRoleSetsOnly(boolean addNewRoleSetsOnly) {
		this.addNewRoleSetsOnly = addNewRoleSetsOnly;
	}
}
