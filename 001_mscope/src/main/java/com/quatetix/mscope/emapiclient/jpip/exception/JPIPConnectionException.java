/*
 * Abstract base for connection failures that records the JPIP network target the failed request
 * aimed at, either given directly or rebuilt from the request's parameters.
 */
package com.quatetix.mscope.emapiclient.jpip.exception;

import com.quatetix.mscope.emapiclient.RequestParameterSet;
import com.quatetix.mscope.emapiclient.jpip.JPIPNetworkTarget;

@SuppressWarnings("serial")
public abstract class JPIPConnectionException extends JPIPException
{
	/**
	 * The target.
	 */
	@SuppressWarnings("hiding")
	private JPIPNetworkTarget target;

	// --- Constructor ---
	public JPIPConnectionException(JPIPNetworkTarget target)
	{
		super();
		this.target = target;
	}

	public JPIPConnectionException(RequestParameterSet parameterSet)
	{
		super();
		// The target is derived here from the parameter set, so getTarget never needs the original
		// parameters.
		target = new JPIPNetworkTarget(parameterSet);
	}

	// --- class methods ---
	/**
	 * @return the target
	 */
	public JPIPNetworkTarget getTarget()
	{
		return target;
	}
}
