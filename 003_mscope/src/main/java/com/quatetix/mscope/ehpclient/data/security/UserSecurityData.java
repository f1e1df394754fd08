/*
 * Groups a user reference with the ids of that user's org units, role sets and groups.
 */
package com.quatetix.mscope.ehpclient.data.security;

import com.quatetix.mscope.ehpclient.data.DataReference;

public class UserSecurityData {
	private DataReference userRef;
	private int[] orgUnitIds;
	private int[] roleSetIds;
	private int[] groupIds;

	/**
	 * Leaves the reference and all three arrays null.
	 */
	public UserSecurityData() {
	}

	/**
	 * The arrays are kept by reference, not copied, so a caller that changes one after passing it
	 * in also changes what the getters return.
	 */
	public UserSecurityData(DataReference userRef, int[] orgUnitIds, int[] roleSetIds, int[] groupIds) {
		this.userRef = userRef;
		this.orgUnitIds = orgUnitIds;
		this.roleSetIds = roleSetIds;
		this.groupIds = groupIds;
	}

	public DataReference getUserRef() {
		return userRef;
	}

	public void setUserRef(DataReference userRef) {
		this.userRef = userRef;
	}

	public int[] getOrgUnitIds() {
		return orgUnitIds;
	}

	public void setOrgUnitIds(int[] orgUnitIds) {
		this.orgUnitIds = orgUnitIds;
	}

	public int[] getRoleSetIds() {
		return roleSetIds;
	}

	public void setRoleSetIds(int[] roleSetIds) {
		this.roleSetIds = roleSetIds;
	}

	public int[] getGroupIds() {
		return groupIds;
	}

	public void setGroupIds(int[] groupIds) {
		this.groupIds = groupIds;
	}
}
