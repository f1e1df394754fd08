package com.quatetix.mscope.emapiclient.jpip.exception;

import com.quatetix.mscope.emapiclient.RequestParameterSet;

/**
 * Thrown when a bad request (HTTP code 400) is sent to the server.
 * 
 *
 */
@SuppressWarnings("serial")
public class BadRequestException extends JPIPConnectionException
{
	// --- Constructor ---
	/**
	 * Constructor creating an exception for the given uri parameters.
	 * 
	 * @param requestParameters
	 *            the uri parameter on which the exception was thrown.
	 */
	public BadRequestException(RequestParameterSet requestParameters)
	{
		// getTarget returns a JPIPNetworkTarget built from the parameters of the rejected request.
		super(requestParameters);
	}
	// --- NO class methods ----
}
