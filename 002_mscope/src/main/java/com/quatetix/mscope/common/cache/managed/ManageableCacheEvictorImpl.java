/*
 * Drives eviction. The algorithm supplies candidate keys, the handler evicts them one at a time,
 * and the goal decides when to stop. By default the handler removes keys from this same cache, and
 * setEvictionHandler can swap it.
 */
package com.quatetix.mscope.common.cache.managed;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.cache.Cache;
import com.quatetix.mscope.common.cache.CacheValue;
import com.quatetix.mscope.common.cache.eviction.CacheEvictionAlgorithm;
import com.quatetix.mscope.common.cache.eviction.CacheEvictionException;
import com.quatetix.mscope.common.cache.eviction.CacheEvictionGoal;

import java.util.Iterator;

/**
 * Evicts the elements chosen by an algorithm through an eviction handler until
 * a goal has been met.
 * 
 */
class ManageableCacheEvictorImpl<K extends Comparable, V extends CacheValue>
		implements Destroyable {

	protected CacheEvictionAlgorithm<K> algorithm;

	protected CacheEvictionHandler<K> handler;

	protected Cache<K, V> cache;

	ManageableCacheEvictorImpl(Cache<K, V> cache,
			CacheEvictionAlgorithm<K> algorithm) {
		this.cache = cache;
		this.algorithm = algorithm;
		setEvictionHandler(new RemovingCacheEvictionHandler<K>(cache));
	}

	void setEvictionHandler(CacheEvictionHandler<K> handler) {
		this.handler = handler;
	}

	public void evict(CacheEvictionGoal goal) throws CacheEvictionException {
		Iterator<K> evictableElements = algorithm.getEvictableElements(cache);
		// The goal is checked before each eviction, so nothing is evicted if it already holds.
		// With an ElementCountCacheEvictionGoal of 5 and 8 evictable keys, three keys are evicted.
		while (evictableElements.hasNext() && !goal.hasGoalBeenMet()) {
			handler.evictEntry(evictableElements.next());
		}
		// Read before destroy, because destroy may release what the goal checks, as
		// SpaceCacheEvictionGoal does with its cache. EverythingCacheEvictionGoal never stops the
		// loop but reports true here.
		boolean hasEvictionFailed = !goal.hasGoalBeenMetFinally();
		goal.destroy();
		if (hasEvictionFailed) {
			throw new CacheEvictionException(
					"Eviction goal could not be achieved");
		}
	}

	@Override
	public void destroy() {
		algorithm = null;
		handler = null;
		cache = null;
	}

}
