package com.quatetix.mscope.emapiclient.network.exception;

import com.quatetix.mscope.emapiclient.network.Request;

/**
 * A request could not be executed.
 */
public class RequestExecutionException extends NetworkException {
	private final Request request;

	public RequestExecutionException(Request request) {
		this.request = request;
	}

	public Request getRequest() {
		return request;
	}

	@Override
	public String toString() {
		return "Request execution failed for " + request;
	}
}
