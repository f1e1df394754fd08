/*
 * Tracks freed space online. The goal registers as a listener on the cache at construction and
 * lowers goalSpaceFreed by each REMOVE event's affected space. It counts as met at zero or below.
 */
package com.quatetix.mscope.common.cache.eviction.goals;

import com.quatetix.mscope.common.cache.Cache;
import com.quatetix.mscope.common.cache.CacheEvent;
import com.quatetix.mscope.common.cache.CacheListener;

/**
 * "Online" tracking of freed space by listening to removal events of the
 * cache
 */
public class ListeningSpaceCacheEvictionGoal<K extends Comparable> extends
		AbstractCacheEvictionGoal implements CacheListener<K> {

	protected long goalSpaceFreed;

	protected Cache<K, ?> cache;

	public ListeningSpaceCacheEvictionGoal(long goalSpaceFreed,
			Cache<K, ?> cache) {
		this.goalSpaceFreed = goalSpaceFreed;
		this.cache = cache;
		cache.addCacheListener(this);
	}

	public boolean hasGoalBeenMet() {
		return goalSpaceFreed <= 0;
	}

	/**
	 * ADD events are ignored. With a goal of 1000, removals of 600 and 500 leave -100, so the goal
	 * is met.
	 */
	public void cacheChange(CacheEvent<? extends K> event) {
		if (event.getType() == CacheEvent.EVENT_TYPE.REMOVE) {
			goalSpaceFreed -= event.getTotalAffectedSpace();
		}
	}

	/**
	 * Unregisters the listener so the cache stops holding this goal.
	 */
	@Override
	public void destroy() {
		cache.removeCacheListener(this);
		cache = null;
	}
}
