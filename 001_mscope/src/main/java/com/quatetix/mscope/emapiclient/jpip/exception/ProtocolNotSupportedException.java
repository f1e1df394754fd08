package com.quatetix.mscope.emapiclient.jpip.exception;

import com.quatetix.mscope.emapiclient.jpip.JPIPNetworkTarget;

/**
 * Thrown when the defined protocol is not supported.
 * 
 *
 */
@SuppressWarnings("serial")
public class ProtocolNotSupportedException extends
	JPIPConnectionException
{
	// --- Constructor ---
	/**
	 * Constructor creating an exception for the given target.
	 * @param target the target on which the exception was thrown.
	 */
	public ProtocolNotSupportedException(JPIPNetworkTarget target)
	{
		// Takes the target directly rather than request parameters; getTarget returns this same
		// object.
		super(target);
	}
	// --- NO class methods ----
}
