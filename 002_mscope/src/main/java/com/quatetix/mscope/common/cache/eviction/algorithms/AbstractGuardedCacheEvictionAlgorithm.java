package com.quatetix.mscope.common.cache.eviction.algorithms;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.cache.Cache;
import com.quatetix.mscope.common.cache.eviction.CacheEvictionAlgorithm;
import com.quatetix.mscope.common.cache.eviction.CacheEvictionGuard;

import java.util.Iterator;

import org.apache.log4j.Logger;

/** An algorithm decorator that allows for certain elements to not be evicted */
abstract class AbstractGuardedCacheEvictionAlgorithm<K extends Comparable>
		implements CacheEvictionAlgorithm<K>, Destroyable {

	private static final Logger LOGGER = Logger
			.getLogger(AbstractGuardedCacheEvictionAlgorithm.class);

	/**
	 * Null once destroyed. getEvictableElements checks this to detect calls made after destroy.
	 */
	protected CacheEvictionGuard<K> guard;

	/**
	 * Creates a guarded cache eviction alorithm
	 * 
	 * @param guard
	 *            Object to use for excluding elements from eviction. It is
	 *            destroyed together with the algorithm
	 */
	public AbstractGuardedCacheEvictionAlgorithm(CacheEvictionGuard<K> guard) {
		this.guard = guard;
	}

	public Iterator<K> getEvictableElements(Cache<K, ?> cache) {
		// After destroy, callers get an empty iterator instead of an exception, so eviction finds
		// nothing to evict.
		if (guard != null) {
			return getNewIterator(guard, cache);
		} else {
			LOGGER.warn("Function has been called after algorithm has been destroyed");
			return new EmptyIterator<K>();
		}
	}

	/**
	 * Only called with a non-null guard.
	 */
	protected abstract Iterator<K> getNewIterator(CacheEvictionGuard<K> guard,
			Cache<K, ?> cache);

	/**
	 * Destroys the guard once. Later calls do nothing because the field is nulled.
	 */
	public void destroy() {
		if (guard != null) {
			guard.destroy();
			guard = null;
		}
	}

	private static class EmptyIterator<K> implements Iterator<K> {

		public boolean hasNext() {
			return false;
		}

		public K next() {
			return null;
		}

		public void remove() {
		}

	};

}
