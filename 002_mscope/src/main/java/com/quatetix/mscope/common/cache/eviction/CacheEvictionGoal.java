package com.quatetix.mscope.common.cache.eviction;

/**
 * Condition that tells an evictor when to stop evicting
 * 
 */
public interface CacheEvictionGoal {

	/** @return true if the eviction goal has been met. */
	public boolean hasGoalBeenMet();

	/**
	 * @return true if the goal has been met after evicting as much as possible.
	 *         This may be another value than the result as returned by
	 *         hasGoalBeenMet().
	 */
	public boolean hasGoalBeenMetFinally();

	/**
	 * Releases what the goal holds. The evictor calls this after evicting and after reading
	 * hasGoalBeenMetFinally.
	 */
	public void destroy();

}
