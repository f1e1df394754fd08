/*
 * Signals that a request could not run because there was no connection; toString adds ": Not
 * connected" to the parent's text.
 */
package com.quatetix.mscope.emapiclient.network.exception;

import com.quatetix.mscope.emapiclient.network.Request;

public class NotConnectedException extends RequestExecutionException {

	public NotConnectedException(Request request) {
		super(request);
	}

	@Override
	public String toString() {
		return super.toString() + ": Not connected";
	}
	
}
