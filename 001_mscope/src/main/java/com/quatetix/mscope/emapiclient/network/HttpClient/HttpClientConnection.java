package com.quatetix.mscope.emapiclient.network.HttpClient;

import com.quatetix.mscope.emapiclient.NetworkTarget;
import com.quatetix.mscope.emapiclient.network.NetworkConnection;
import com.quatetix.mscope.emapiclient.network.NetworkConnectionFactory;
import com.quatetix.mscope.emapiclient.network.NetworkConnectionUser;
import com.quatetix.mscope.emapiclient.network.Request;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * The implementation of the NetworkConnection to initiate HTTP requests using Apache Commons HttpClient 
 */
public class HttpClientConnection implements NetworkConnection {

	private static final Logger LOGGER = Logger
			.getLogger(HttpClientConnection.class);
	
	private final NetworkTarget target;
	private final NetworkConnectionFactory factory;
	
	/**
	 * Guarded by userLock; each user is notified when the connection closes.
	 */
	private final List<NetworkConnectionUser> users = new LinkedList<NetworkConnectionUser>();
	
	private HttpClientRequestExecutor requestExecutor;
	
	private Thread executorThread;
	
	/**
	 * Set by connect, cleared by disconnect or a close event; isConnected also requires the
	 * executor to report connected.
	 */
	private boolean connected;
	
	private final Object userLock = new Object();
	
	/**
	 * Default constructor.
	 * 
	 * @param aTarget the <code>NetworkTarget</code> describing the
	 *            service.
	 * @param aFactory the <code>NetworkConnectionFactory</code> that
	 *            instantiated this connection.
	 */
	public HttpClientConnection(NetworkTarget aTarget,
								NetworkConnectionFactory aFactory ) {
		target = aTarget;
		factory = aFactory;
		
		requestExecutor = new HttpClientRequestExecutor(this,
				aTarget.getServer(), aTarget.getPort(), aTarget.getProtocol());
		
	}
	
	public void connect() {
		connected = true;
	}
	
	public void disconnect() {
		if (executorThread != null) {
			LOGGER.debug("Interrupting executor thread");
			// The stop flag is set before the interrupt, so the woken run loop exits instead of
			// waiting again.
			requestExecutor.stop();
			executorThread.interrupt();
			// The stopped executor cannot be reused, so a later request gets a fresh one.
			executorThread = null;
			requestExecutor = new HttpClientRequestExecutor(this,
					target.getServer(), target.getPort(), target.getProtocol());
		}
		connected = false;
		// No reason to keep this around now
		factory.networkConnectionCloseEvent(this);
	}
	
	public boolean isConnected() {
		return connected && requestExecutor.isConnected();
	}
	
	/**
	 * Synchronized so that concurrent callers cannot start two executor threads.
	 */
	public synchronized void executeRequest(Request aRequest) {

		try {
			if(!connected) {
				//ensure we're connected
				LOGGER.info("Not connected, attempting reconnect");
				this.connect();
			}
			// A thread is started on the first request and again whenever the previous one has
			// ended.
			if (executorThread == null || !executorThread.isAlive()) {
				executorThread = new Thread(requestExecutor, "HttpClient");
				executorThread.start();
			}
			requestExecutor.issueRequest(aRequest);
		} catch (Exception e) {
			// Failures while queueing go to the request with no reissue.
			aRequest.handleException(e, false);
		}
		
	}
	
	/**
	 * Add a <code>NetworkConnectionUser</code> to this connection
	 */
	public void registerUser(NetworkConnectionUser aUser) {
		synchronized(userLock) {
			users.add(aUser);
		}
	}
	
	/**
	 * Remove a <code>NetworkConnectionUser</code> from the connection. If there are no more users, then
	 * the connection disconnects 
	 */
	public void unregisterUser(NetworkConnectionUser aUser) {
		synchronized(userLock) {
			users.remove(aUser);
			// Removing the last user disconnects, which also removes this connection from the
			// factory.
			if (users.size() == 0) {
				this.disconnect();
			}
		}
	}
	
	/**
	 * @return the <code>NetworkTarget</code> for this connection
	 */
	public NetworkTarget getNetworkTarget() {
		return target;
	}
	
	/**
	 * Notify the connection users when the connection has been closed
	 */
	public void notifyUsersAboutCloseEvent() {
		connected = false;
		
		NetworkConnectionUser[] userArray = null;
		synchronized(userLock) {
			// Users are copied under the lock and notified outside it, so a user may call back
			// into this connection.
			userArray = users.toArray(new NetworkConnectionUser[users.size()]);
		}
		// Loop through all users that are using this connection.
		for (NetworkConnectionUser user : userArray) {
			user.networkConnectionCloseEvent(this);
		}
		synchronized(userLock) {
			users.removeAll(Arrays.asList(userArray));
		}
		factory.networkConnectionCloseEvent(this);
	}

}
