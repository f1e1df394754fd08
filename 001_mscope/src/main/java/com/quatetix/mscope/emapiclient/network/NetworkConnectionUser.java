package com.quatetix.mscope.emapiclient.network;

/**
 * The interface to be implemented for any listeners needing to know when their persistent connection to a
 * NetworkTarget is closed (e.g., MediaSetSession, notification listeners for the channels established on the
 * media server). When a connection is closed by the client, the NetworkConnection calls the notification
 * method on each listener registered with it. 
 */
public interface NetworkConnectionUser {
	
	/**
	 * A connection has been closed
	 */
	public void networkConnectionCloseEvent(NetworkConnection aConnection);
	
}
