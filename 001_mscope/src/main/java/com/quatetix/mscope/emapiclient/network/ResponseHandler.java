/*
 * Callback pair: one receives a successful response with its originating request, the other an
 * error.
 */
package com.quatetix.mscope.emapiclient.network;

import java.io.InputStream;
import java.util.Map;

public interface ResponseHandler {
	public void handleResponse(Request originalRequest, Map<String, String> headerMap, InputStream stream);
	public void handleException(Exception aException);
}
