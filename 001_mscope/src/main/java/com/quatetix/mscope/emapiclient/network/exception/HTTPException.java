/*
 * Signals an HTTP error for a request and keeps its status code and message, which toString
 * reports, e.g. "HTTP Error #404 occured: Not Found".
 */
package com.quatetix.mscope.emapiclient.network.exception;

import com.quatetix.mscope.emapiclient.network.Request;

public class HTTPException extends RequestExecutionException {
	private int code;
	private String message;
	
	public HTTPException(Request  request, int code, String message) {
		super(request);
		this.code = code;
		this.message = message;
	}

	@Override
	public String toString() {
		return "HTTP Error #" + code + " occured: " + message;
	}
	
}
