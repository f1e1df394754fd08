/*
 * A network error naming a protocol the client cannot handle, which callers read back through
 * getProtocol.
 */
package com.quatetix.mscope.emapiclient.network.exception;

public class UnsupportedProtocolException extends NetworkException {
	private String protocol;
	
	public UnsupportedProtocolException(String protocol) {
		this.protocol = protocol;
	}
	
	public String getProtocol() {
		return protocol;
	}
}
