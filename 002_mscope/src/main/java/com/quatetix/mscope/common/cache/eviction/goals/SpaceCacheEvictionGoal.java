/*
 * Met once the cache's tracked space usage is at or below goalSpaceUsage. destroy drops the cache
 * reference, so the goal must be checked before it is destroyed.
 */
package com.quatetix.mscope.common.cache.eviction.goals;

import com.quatetix.mscope.common.cache.managed.ResourceManagedCache;

public class SpaceCacheEvictionGoal extends AbstractCacheEvictionGoal {

	private long goalSpaceUsage;

	private ResourceManagedCache cache;

	public SpaceCacheEvictionGoal(long goalSpaceUsage,
			ResourceManagedCache cache) {
		this.goalSpaceUsage = goalSpaceUsage;
		this.cache = cache;
	}

	public boolean hasGoalBeenMet() {
		return cache.getSpaceUsageApproximation() <= goalSpaceUsage;
	}

	@Override
	public void destroy() {
		cache = null;
	}
}
