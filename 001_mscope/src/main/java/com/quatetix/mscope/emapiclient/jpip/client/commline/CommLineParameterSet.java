package com.quatetix.mscope.emapiclient.jpip.client.commline;

import com.quatetix.mscope.emapiclient.RequestParameterSet;

/**
 * Stores the request parameters associated with a request protocol.
 */
class CommLineParameterSet {

	/** The core request parameter set. */
	private final RequestParameterSet requestParameters;

	/**
	 * Constructor.
	 * 
	 * @param requestParameters
	 *            The request parameter set out of which's values everything else is derived.
	 */
	CommLineParameterSet(final RequestParameterSet requestParameters) {
		this.requestParameters = requestParameters;
	}

	/**
	 * Gets the target identifier used to determine whether two JPIP sessions are equivalent, i.e. the original URL of the
	 * request parameters.
	 * 
	 * @return The target identifier.
	 */
	public String getTargetIdent() {
		// The original URL is the equality key: two parameter sets with the same original URL
		// denote equivalent sessions.
		return requestParameters.getOriginalUrl();
	}
}
