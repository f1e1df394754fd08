package com.quatetix.mscope.emapiclient.jpip.client.commline;

import com.quatetix.mscope.emapiclient.jpip.ImageCache;

import java.util.Map;

/**
 * Tracks whether the stateless parameters were already appended, so they reach the first request
 * only.
 */
class StatelessSupport
{
	/**
	 * The ImageCache of this commline.
	 */
	private final ImageCache cache;

	/**
	 * Tell if the model is added to the stateless queries.
	 */
	private boolean modelAdded;

	/**
	 * tell whether the model has already been removed from the stateless queries.
	 */
	private boolean modelRemoved;

	// --- Constructor ---
	StatelessSupport(ImageCache cache)
	{
		this.cache = cache;
		modelAdded = false;
		modelRemoved = false;
	}

	// --- class methods ---
	/**
	 * Hook for the "stateless" (as opposed to session-specific) query
	 * parameters; currently no parameters are added.
	 * 
	 * @param queryParameters
	 *            the map containing name/value -pairs.
	 */
	void appendStatelessQueryParameters(Map<String, String> queryParameters)
	{
		if (!cache.isEmpty())
		{
		}
	}

	/**
	 * Add only the "stateless" (as opposed to session-specific) query
	 * parameters in the first request only.
	 * 
	 * @param queryParameters
	 *            the map containing name/value -pairs.
	 */
	void appendStatelessQueryParametersOnce(Map<String, String> queryParameters)
	{
		// The first call appends the parameters and sets modelAdded. The second call removes the
		// "model" entry once. Every later call leaves the map untouched.
		if (modelAdded)
		{
			if (!modelRemoved)
			{
				queryParameters.remove("model");
				modelRemoved = true;
			}
		}
		else
		{
			appendStatelessQueryParameters(queryParameters);
			modelAdded = true;
		}
	}
}
