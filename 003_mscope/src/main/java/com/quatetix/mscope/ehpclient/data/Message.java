package com.quatetix.mscope.ehpclient.data;

/**
 * This class represents transfer object for Message
 *
 */
public class Message {
	private String key;
	private String verbose;
	private String[] parameters;

	/**
	 * Constructor of Message.
	 * 
	 * @param key
	 *            the key name
	 * @param verbose
	 *            the verbose.
	 * */
	public Message(String key, String verbose) {
		super();
		this.key = key;
		this.verbose = verbose;
	}

	/**
	 * Constructor of Message.
	 * 
	 * @param key
	 *            the key name
	 * @param verbose
	 *            the verbose.
	 * @param parameters
	 *            the message parameters
	 * */
	public Message(String key, String verbose, String[] parameters) {
		super();
		this.key = key;
		this.verbose = verbose;
		this.parameters = parameters;
	}

	public String getKey() {
		return key;
	}

	public String getVerbose() {
		return verbose;
	}

	/**
	 * Null when built with the two-argument constructor. Otherwise this is the array the caller
	 * passed in.
	 */
	public String[] getParameters() {
		return parameters;
	}

	@Override
	public String toString() {
		// Returns only the verbose text; key and parameters are left out. The result is null when
		// verbose was null.
		return verbose;
	}
}
