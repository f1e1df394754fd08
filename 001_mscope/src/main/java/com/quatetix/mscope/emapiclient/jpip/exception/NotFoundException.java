package com.quatetix.mscope.emapiclient.jpip.exception;

import com.quatetix.mscope.emapiclient.RequestParameterSet;

/**
 * Thrown when a not found-reply (HTTP code 404) is received from the server.
 * This happens when the server cannot find the requested image.
 * 
 *
 */
@SuppressWarnings("serial")
public class NotFoundException extends JPIPConnectionException
{

	// --- Constructor ---
	/**
	 * Constructor creating an exception for the given uri parameters.
	 * 
	 * @param requestParameters
	 *            the uri parameter on which the exception was thrown.
	 */
	public NotFoundException(RequestParameterSet requestParameters)
	{
		// Passing the parameters up lets handlers read, through getTarget, the target of the image
		// that was not found.
		super(requestParameters);
	}
	// --- NO class methods ----
}
