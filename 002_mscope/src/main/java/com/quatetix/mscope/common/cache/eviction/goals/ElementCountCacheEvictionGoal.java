package com.quatetix.mscope.common.cache.eviction.goals;

import com.quatetix.mscope.common.cache.Cache;

/** A very simple goal that is only based on the cache size. */
public class ElementCountCacheEvictionGoal extends AbstractCacheEvictionGoal {

	private int maximumElementCount;
	private Cache cache;

	/**
	 * @param maximumElementCount
	 *            Maximum amount of elements that shall remain in the cache.
	 *            More elements will cause the evictor to treat this goal as not
	 *            being fulfilled.
	 * @param cache
	 *            Cache to count the elements of.
	 */
	public ElementCountCacheEvictionGoal(int maximumElementCount, Cache cache) {
		this.maximumElementCount = maximumElementCount;
		this.cache = cache;
	}

	public boolean hasGoalBeenMet() {
		// Met at or below the limit. With a limit of 0, eviction continues until the cache is
		// empty or nothing more is evictable.
		return cache.size() <= maximumElementCount;
	}

}
