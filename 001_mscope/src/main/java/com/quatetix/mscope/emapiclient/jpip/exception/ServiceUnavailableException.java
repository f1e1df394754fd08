package com.quatetix.mscope.emapiclient.jpip.exception;

import com.quatetix.mscope.emapiclient.RequestParameterSet;

/**
 * Thrown when a response with HTTP code 503 (Service Unavailable) is received from the server.
 * 
 *
 */
@SuppressWarnings("serial")
public class ServiceUnavailableException extends JPIPConnectionException
{
	// --- Constructor ---
	/**
	 * Constructor creating an exception for the given uri parameters.
	 * @param requestParameters the uri parameter on which the exception was thrown.
	 */
	public ServiceUnavailableException(RequestParameterSet requestParameters)
	{
		// getTarget returns a target built from these parameters, naming the request that was
		// answered with 503.
		super(requestParameters);
	}
	// --- NO class methods ----
}
