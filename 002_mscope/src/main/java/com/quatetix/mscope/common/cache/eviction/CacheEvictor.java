package com.quatetix.mscope.common.cache.eviction;

/**
 * Modifies caches by losing elements
 * 
 */
public interface CacheEvictor {

	/**
	 * Evicts elements from the cache until the goal has been met.
	 * 
	 * @param evictionGoal
	 *            Condition that tells when to stop evicting
	 * @throws CacheEvictionException
	 *             Thrown if the goal could not be achieved
	 */
	void evict(CacheEvictionGoal evictionGoal) throws CacheEvictionException;

	/**
	 * Releases what the evictor holds once it is no longer used.
	 */
	void destroy();
}
