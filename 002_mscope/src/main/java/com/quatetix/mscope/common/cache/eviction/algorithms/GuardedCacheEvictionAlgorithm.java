/*
 * Filters a cache's key set through one guard and offers only the keys the guard calls safe to
 * evict. The guard comes from the base class, which returns an empty iterator once it has been
 * destroyed.
 */
package com.quatetix.mscope.common.cache.eviction.algorithms;

import com.quatetix.mscope.common.cache.Cache;
import com.quatetix.mscope.common.cache.eviction.CacheEvictionGuard;

import java.util.Iterator;

/**
 * Provides a generic way to guard selected elements from being evicted
 * 
 */
public class GuardedCacheEvictionAlgorithm<K extends Comparable> extends
		AbstractGuardedCacheEvictionAlgorithm<K> {

	private class GuardedIterator<K extends Comparable> extends
			AbstractGuardedIterator<K> {

		private CacheEvictionGuard<K> guard;
		private Iterator<K> delegate;

		private GuardedIterator(CacheEvictionGuard<K> guard,
				Cache<K, ?> guardedCache) {
			this.guard = guard;
			this.delegate = guardedCache.keySet().iterator();
		}

		/**
		 * Reads keys until one passes the guard. For keys a, b and c with only b safe, the first
		 * call stops at b, and the next call reads c and rejects it.
		 */
		protected void proceedToNext() {
			while (delegate.hasNext() && (next == null || !guard.isSafeToEvict(next))) {
				next = delegate.next();
			}
			// Needed when the key set runs out while the last key read is still guarded, as with c
			// above.
			if (next != null && !guard.isSafeToEvict(next)) {
				next = null;
			}
		}
	}

	public GuardedCacheEvictionAlgorithm(
			CacheEvictionGuard<K> cacheEvictionGuard) {
		super(cacheEvictionGuard);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected GuardedIterator<K> getNewIterator(CacheEvictionGuard<K> guard,
			Cache<K, ?> cache) {
		return new GuardedIterator(guard, cache);
	}
}
