package com.quatetix.mscope.emapiclient.jpip.exception;

import com.quatetix.mscope.emapiclient.RequestParameterSet;

/**
 * Thrown when an unsupported feature is sent to the server. 
 * 
 *
 */
@SuppressWarnings("serial")
public class UnsupportedFeatureException extends JPIPConnectionException
{
	// --- Constructor ---
	/**
	 * Constructor creating an exception for the given uri parameters.
	 * @param requestParameters the uri parameter on which the exception was thrown.
	 */
	public UnsupportedFeatureException(RequestParameterSet requestParameters)
	{
		// getTarget returns a target built from the parameters of the request that used the
		// unsupported feature.
		super(requestParameters);
	}
	// --- NO class methods ----
}
