package com.quatetix.mscope.common.cache.eviction.goals;

/**
 * Evicts every evictable element; the goal counts as met once eviction has
 * finished.
 */
public class EverythingCacheEvictionGoal extends AbstractCacheEvictionGoal {

	/**
	 * Never met, so the evictor exhausts the algorithm's iterator and then reports success.
	 */
	public boolean hasGoalBeenMet() {
		return false;
	}

	@Override
	public boolean hasGoalBeenMetFinally() {
		return true;
	}

}
