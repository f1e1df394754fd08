package com.quatetix.mscope.emapiclient.jpip.exception;

import com.quatetix.mscope.emapiclient.RequestParameterSet;

/**
 * Thrown when a UnsupportedType-Reply (HTTP code 415) is received from the server. 
 * 
 *
 */
@SuppressWarnings("serial")
public class UnsupportedTypeException extends JPIPConnectionException
{
	// --- Constructor ---
	/**
	 * Constructor creating an exception for the given uri parameters.
	 * @param requestParameters the uri parameter on which the exception was thrown.
	 */
	public UnsupportedTypeException(RequestParameterSet requestParameters)
	{
		// getTarget returns a target built from the parameters of the request that was answered
		// with 415.
		super(requestParameters);
	}
	// --- NO class methods ----
}
