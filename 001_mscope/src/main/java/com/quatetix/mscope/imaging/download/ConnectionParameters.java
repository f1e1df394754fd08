/*
 * Holds an optional HTTP read timeout, with a flag that lets connection code tell a given timeout
 * from none and fall back to its own default.
 */
package com.quatetix.mscope.imaging.download;

public class ConnectionParameters {
	public static final ConnectionParameters DEFAULT_CONNECTION_PARAMETERS = new ConnectionParameters();
	
	/**
	 * Stays false only for the shared default instance; the public constructor always sets it.
	 */
	private boolean readTimeoutSet = false;
	private int readTimeout;
	
	private ConnectionParameters() {
		
	}
	
	public ConnectionParameters(int readTimeout) {
		this.setReadTimeout(readTimeout);
	}

	public boolean isReadTimeoutSet() {
		return this.readTimeoutSet;
	}

	public int getReadTimeout() {
		return this.readTimeout;
	}

	private void setReadTimeout(int readTimeout) {
		this.readTimeoutSet = true;
		this.readTimeout = readTimeout;
	}
}
