package com.quatetix.mscope.emapiclient.network;

import com.quatetix.mscope.emapiclient.NetworkTarget;

/**
 * The interface to be used by any class communicating with entities over the network. The NetworkConnection
 * maintains a connection (keeps connections alive) and handles requests via the request system provided by
 * the network package 
 */
public interface NetworkConnection {

	/**
	 * Open up the connection and start execution of requests 
	 */
	public void connect();
	
	/**
	 * @return whether the connection is open and working
	 */
	public boolean isConnected();
	
	/**
	 * Close the connection 
	 */
	public void disconnect();
	
	/**
	 * Execute the request. This method will return, even if the request is still in the queue of requests to
	 * be handled. 
	 */
	public void executeRequest(Request aRequest);
	
	/**
	 * Tie a user to the NetworkConnection. If this is the last user of a NetworkConnection and the same is
	 * unregistered, then the NetworkConnection is automatically closed 
	 */
	public void registerUser(NetworkConnectionUser aUser);
	
	/**
	 * Unregister a user of the NetworkConnection. If this is the last user of the NetworkConnection, the
	 * connection is closed 
	 */
	public void unregisterUser(NetworkConnectionUser aUser);
	
	/**
	 * @return the NetworkTarget for this connection 
	 */
	public NetworkTarget getNetworkTarget();
	
}
