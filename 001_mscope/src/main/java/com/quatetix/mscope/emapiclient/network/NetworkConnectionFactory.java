package com.quatetix.mscope.emapiclient.network;

import com.quatetix.mscope.emapiclient.NetworkTarget;
import com.quatetix.mscope.emapiclient.network.HttpClient.HttpClientConnection;
import com.quatetix.mscope.emapiclient.network.exception.UnsupportedProtocolException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Provider of new or existing connections to services running on a specfied NetworkTarget 
 */
public class NetworkConnectionFactory {

	/**
	 * One connection per target; keys compare by NetworkTarget equals and hashCode. Guarded by
	 * synchronizing on the map itself.
	 */
	private final Map<NetworkTarget, NetworkConnection> connections;
		
	/**
	 * Default constructor.
	 */
	public NetworkConnectionFactory() {
		//maps targets to network connections
		connections = new HashMap<NetworkTarget, NetworkConnection>();
	}
	
	/**
	 * Get an existing connection for the specified target or create a new connection if none exist.
	 */
	public NetworkConnection getConnection(NetworkTarget aTarget)
			throws UnsupportedProtocolException {
		String protocol = aTarget.getProtocol();
		// jpip is accepted here and handled as HTTP by the executor.
		if ("http".equals(protocol) || "https".equals(protocol) || "jpip".equals(protocol)) {
			// supported protocols
		} else {
			// unknown protocol
			throw new UnsupportedProtocolException(protocol);
		}
		
		synchronized (connections) {
			NetworkConnection conn = connections.get(aTarget);
			// A mapped connection that no longer reports connected is replaced, not reused.
			if (conn != null && !conn.isConnected()) {
				conn = null; // recreate
			}
			if (conn == null) {
				conn = new HttpClientConnection(aTarget, this);
				conn.connect();
				connections.put(aTarget, conn);
			}
			return conn;
		}
	}
	
	/**
	 * Close all connections.
	 */
	public void close() {
		synchronized(connections) {
			// disconnect removes the connection from the map, so iterate over a copy
			for(NetworkConnection connection : new ArrayList<NetworkConnection>(connections.values())) {
				connection.disconnect();
			}
			connections.clear();
		}
	}
	
	/**
	 * Called by a connection when it disconnects or fails, so the next getConnection creates a new
	 * one.
	 */
	public void networkConnectionCloseEvent(NetworkConnection aConnection) {
		synchronized(connections) {
			//may not be found if called from an error handler
			connections.remove(aConnection.getNetworkTarget());
		}
	}
	
	/**
	 * @return true if there any open connections 
	 */
	public boolean hasOpenConnections() {
		synchronized (connections) {
			// Counts mapped connections whether or not each still reports connected.
			return !connections.isEmpty();
		}
	}
	
}
