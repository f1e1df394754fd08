/*
 * Carries the access-control choices of a bulk action: one permission level each for read and
 * write, the user and group ids chosen for each, a document context string, and whether to send
 * read or write notifications. Both levels start at IGNORE, the id arrays and context start null,
 * and both notification flags start false, so a fresh input sets nothing until its setters are
 * called.
 */
package com.quatetix.mscope.ehpclient.data.acl;

import com.quatetix.mscope.ehpclient.data.DataBulkActionForm;
import com.quatetix.mscope.ehpclient.data.security.AccessControlAble;

public class ACLDataInput extends DataBulkActionForm implements
		AccessControlAble
{

	// read/write permissions
	public static final int IGNORE = -1;
	/**
	 * The permission levels are plain ints and the setters accept any value; the numbers do not
	 * follow declaration order, since PUBLIC is 2 and LIMITED_ALL is 1.
	 */
	public static final int OWNER = 0;
	public static final int PUBLIC = 2;
	public static final int LIMITED_ALL = 1;
	public static final int LIMITED_SELECTED = 3;
	
	private int readPermissions = IGNORE;
	private int writePermissions = IGNORE;

	// user/group acl ids
	private Integer[] readACLGroupIds;
	private Integer[] readACLUserIds;
	private Integer[] writeACLGroupIds;
	private Integer[] writeACLUserIds;

	
	// document context
	private String context;

	// notification
	private boolean sendReadNotification = false;
	private boolean sendWriteNotification = false;
	

	public int getReadPermissions()
	{
		return readPermissions;
	}
	
	public void setReadPermissions( int readPermissions )
	{
		this.readPermissions = readPermissions;
	}
	
	public int getWritePermissions()
	{
		return writePermissions;
	}

	public void setWritePermissions( int writePermissions )
	{
		this.writePermissions = writePermissions;
	}

	/**
	 * Each id array is returned and stored as the same array object, without copying, and it may
	 * hold null Integer elements.
	 */
	public Integer[] getReadACLGroupIds()
	{
		return readACLGroupIds;
	}

	public void setReadACLGroupIds( Integer[] readACLGroupIds )
	{
		this.readACLGroupIds = readACLGroupIds;
	}

	public Integer[] getReadACLUserIds()
	{
		return readACLUserIds;
	}

	public void setReadACLUserIds( Integer[] readACLUserIds )
	{
		this.readACLUserIds = readACLUserIds;
	}

	public Integer[] getWriteACLGroupIds()
	{
		return writeACLGroupIds;
	}

	public void setWriteACLGroupIds( Integer[] writeACLGroupIds )
	{
		this.writeACLGroupIds = writeACLGroupIds;
	}

	public Integer[] getWriteACLUserIds()
	{
		return writeACLUserIds;
	}

	public void setWriteACLUserIds( Integer[] writeACLUserIds )
	{
		this.writeACLUserIds = writeACLUserIds;
	}


	public String getContext()
	{
		return context;
	}

	public void setContext( String context )
	{
		this.context = context;
	}

	public boolean isSendReadNotification()
	{
		return sendReadNotification;
	}

	public void setSendReadNotification( boolean sendReadNotification )
	{
		this.sendReadNotification = sendReadNotification;
	}
	
	public boolean isSendWriteNotification()
	{
		return sendWriteNotification;
	}

	public void setSendWriteNotification( boolean sendWriteNotification )
	{
		this.sendWriteNotification = sendWriteNotification;
	}
	
	
}
