package com.quatetix.mscope.common.cache.eviction.goals;

import com.quatetix.mscope.common.cache.eviction.CacheEvictionGoal;

/** Base goal without cleanup whose final result equals the current one */
abstract class AbstractCacheEvictionGoal implements CacheEvictionGoal {

	public void destroy() {

	}

	/**
	 * A goal that cannot change after eviction stops reports the same result it reports during
	 * eviction.
	 */
	public boolean hasGoalBeenMetFinally() {
		return hasGoalBeenMet();
	}
}
