package com.quatetix.mscope.emapiclient.jpip.client;

import com.quatetix.mscope.emapiclient.jpip.bin.DataBinHandler;
import com.quatetix.mscope.emapiclient.network.Request;

/**
 * Used to handle databins from the response.
 * </p>
 */
public interface JPIPResponseClient extends DataBinHandler {

	/**
	 * Called when the response handling has started on the targeted response.
	 * </p>
	 * @param request The request associated with the response
	 */
	public void responseHandlingStarted(Request request);

	/**
	 * Called when the response handling has finished for the targeted response.
	 * </p>
	 * @param request The request associated with the response
	 */
	public void responseHandlingFinished(Request request);

	/**
	 * Called if an unrecoverable error occured with the specified request.
	 * </p>
	 * @param request Request for which the error occured
	 */
	public void unrecoverableError(Request request);

}
