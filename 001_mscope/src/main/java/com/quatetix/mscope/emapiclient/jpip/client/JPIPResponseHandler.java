package com.quatetix.mscope.emapiclient.jpip.client;

import java.io.InputStream;
import java.util.Map;

/**
 * Part of the JPIP client, and thus only accessible to the fellow JPIP requests.
 * Used to handle the response coming from the JPIP server
 * </p>
 */
public interface JPIPResponseHandler {

	/**
	 * Handles the incoming responses.
	 * </p>
	 * @param jpipRequest Request associated with the current response
	 * @param responseHeader Header of the response
	 * @param responseData Data associated with the response
	 */
	public void handleResponse(JPIPRequest jpipRequest, Map<String,String> responseHeader, InputStream responseData);

	/**
	 * Used to handle the exception and optionally associate it with a request.
	 * A handler call may also be caused by a set of requests failing.
	 */
	public void handleException(JPIPRequest jpipRequest, Exception exception);
	
	/**
	 * Handles the exception without notifying the request.
	 * </p>
	 */
	public void handleException(Exception exception);

}
