/*
 * Read-only bundle of what a user-deletion form shows: the user being deleted, three lists of user
 * references and four flags. All of it is fixed by the constructor, since the class has no
 * setters.
 */
package com.quatetix.mscope.ehpclient.data.security;

import com.quatetix.mscope.ehpclient.data.DataReference;

import java.util.List;

public class UserDataDeleteForm {
	private DataReference user;
	private List<DataReference> usersWithSpace;
	private List<DataReference> users;
	private List<DataReference> pathologists;
	private boolean userHasPrivate = false;
	private boolean userHasShared = false;
	private boolean userHasOrphan = false;
	/**
	 * The false defaults never last, because the constructor assigns every flag.
	 */
	private boolean userHasCaseToReassign = false;

	//constructor
	public UserDataDeleteForm(DataReference user, List<DataReference> usersWithSpace, List<DataReference> users, List<DataReference> pathologists, boolean userHasPrivate, boolean userHasShared, boolean userHasOrphan, boolean userHasCaseToReassign) {
		// The lists are stored as passed, not copied, so later changes to them by the caller show
		// through the getters.
		this.user = user;
		this.usersWithSpace = usersWithSpace;
		this.users = users;
		this.userHasPrivate = userHasPrivate;
		this.userHasShared = userHasShared;
		this.userHasOrphan = userHasOrphan;
		this.pathologists = pathologists;
		this.userHasCaseToReassign = userHasCaseToReassign;
	}


	//getters
	public DataReference getUser() {
		return user;
	}

	public List<DataReference> getUsersWithSpace() {
		return usersWithSpace;
	}

	public List<DataReference> getUsers() {
		return users;
	}

	public List<DataReference> getPathologists() {
		return pathologists;
	}

	public boolean isUserHasPrivate() {
		return userHasPrivate;
	}

	public boolean isUserHasShared() {
		return userHasShared;
	}

	public boolean isUserHasOrphan() {
		return userHasOrphan;
	}

	public boolean isUserHasCaseToReassign() {
		return userHasCaseToReassign;
	}
}
