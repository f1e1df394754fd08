package com.quatetix.mscope.emapiclient.jpip.client.commline;

import java.util.LinkedList;
import java.util.List;

/**
 * Keeps the users of one communication line so that closing the line can be passed on to each of
 * them.
 */
class MultiUserSupport
{
	/** Contains all connected users/clients. */
	private final List<JPIPCommLineUser> users = new LinkedList<JPIPCommLineUser>();

	/**
	 * The object used as lock for all synchronized actions on the user list.
	 */
	private static final Object uniCommLineCounterLock = new Object();

	

	void addCommLineUser(JPIPCommLineUser user)
	{
		synchronized (uniCommLineCounterLock)
		{
			users.add(user);
		}
	}

	boolean isEmpty()
	{
		return users.isEmpty();
	}

	/**
	 * Propagates the close event of the communication line to all users so
	 * they can react to it, then forgets all users.
	 */
	public void handleCommLineCloseEvent()
	{
		JPIPCommLineUser[] userArray;
		synchronized (uniCommLineCounterLock)
		{
			// The users are copied under the lock and notified outside it, so a user that removes
			// itself during commLineCloseEvent does not change the collection being iterated.
			userArray = new JPIPCommLineUser[users.size()];
			users.toArray(userArray);
		}
		for (JPIPCommLineUser user : userArray)
		{
			user.commLineCloseEvent();
		}
		users.clear();
	}

	/**
	 * This method should be called when a CommLineUser wants to close itself.
	 * The user is removed from the list of connected users.
	 */
	public void handleCommLineUserCloseEvent(JPIPCommLineUser commLineUser)
	{
		synchronized (uniCommLineCounterLock)
		{
			// Only the first matching entry is removed if a user was added twice.
			users.remove(commLineUser);
		}
	}
}
