package com.quatetix.mscope.ehpclient.data.security;

/**
 * Objects that implement this interface have ability to control who or what can read or write given object
 *
 */
public interface AccessControlAble {
	/**
	 * Retrieve read permissions
	 */
	int getReadPermissions();
	/**
	 * Set read permissions
	 */
	void setReadPermissions(int readPermissions);
	/**
	 * Retrieve write permissions
	 */
	int getWritePermissions();
	/**
	 * Set write permissions
	 */
	void setWritePermissions(int writePermissions);
	/**
	 * Retrieve Ids of groups with read permissions
	 */
	Integer[] getReadACLGroupIds();
	/**
	 * Set Ids of groups with read permissions
	 */
	void setReadACLGroupIds(Integer[] groupIds);
	/**
	 * Retrieve Ids of users who can read 
	 */
	Integer[] getReadACLUserIds();
	/**
	 * Set Ids of users who can read 
	 */
	void setReadACLUserIds(Integer[] userIds);
	/**
	 * Retrieve Ids of group who can write 
	 */
	Integer[] getWriteACLGroupIds();
	/**
	 * Set Ids of group who can write 
	 */
	void setWriteACLGroupIds(Integer[] groupIds);
	/**
	 * Retrieve Ids of users with write permissions 
	 */
	Integer[] getWriteACLUserIds();
	/**
	 * Set Ids of users with write permissions 
	 */
	void setWriteACLUserIds(Integer[] userIds);
}
