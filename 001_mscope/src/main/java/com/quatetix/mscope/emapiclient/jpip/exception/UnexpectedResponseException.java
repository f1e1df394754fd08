package com.quatetix.mscope.emapiclient.jpip.exception;

import com.quatetix.mscope.emapiclient.RequestParameterSet;

/**
 * Thrown if a response cannot be processed.
 * 
 *
 */
@SuppressWarnings("serial")
public class UnexpectedResponseException extends JPIPConnectionException
{
	// --- Constructor ---
	/**
	 * Constructor creating an exception for the given uri parameters.
	 * 
	 * @param requestParameters
	 *            the uri parameter on which the exception was thrown.
	 */
	public UnexpectedResponseException(RequestParameterSet requestParameters)
	{
		// The target is built from the parameters of the request whose response could not be
		// processed.
		super(requestParameters);
	}
}
