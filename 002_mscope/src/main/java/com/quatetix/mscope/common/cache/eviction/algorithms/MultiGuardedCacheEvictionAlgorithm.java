package com.quatetix.mscope.common.cache.eviction.algorithms;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.cache.Cache;
import com.quatetix.mscope.common.cache.eviction.CacheEvictionAlgorithm;
import com.quatetix.mscope.common.cache.eviction.CacheEvictionGuard;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Guards cache elements with a pool of guards. An element is only offered for
 * eviction if every guard in the pool regards it as safe to evict. The guard
 * pool may be modified by multiple threads.
 * 
 */
public class MultiGuardedCacheEvictionAlgorithm<K extends Comparable>
		implements CacheEvictionAlgorithm<K>, Destroyable {

	/**
	 * Copy-on-write, so guards can be added or removed while a check iterates over the pool. Each
	 * check sees a snapshot.
	 */
	private final List<CacheEvictionGuard<K>> guards = new CopyOnWriteArrayList<CacheEvictionGuard<K>>();

	/**
	 * Adds a guard to the guard pool.
	 * 
	 * @param guard
	 */
	public void addCacheEvictionGuard(CacheEvictionGuard<K> guard) {
		guards.add(guard);
	}

	/**
	 * Removes a guard from the guard pool.
	 * 
	 * @param guard
	 */
	public void removeCacheEvictionGuard(CacheEvictionGuard<K> guard) {
		guards.remove(guard);
	}

	/**
	 * Empties the guard pool.
	 */
	public void destroy() {
		// Guards are only dropped here, not destroyed. Afterwards every key counts as evictable.
		guards.clear();
	}

	public Iterator<K> getEvictableElements(Cache<K, ?> cache) {
		return new GuardedIterator(cache);
	}

	private class GuardedIterator extends AbstractGuardedIterator<K> {

		private final Iterator<K> delegate;

		private GuardedIterator(Cache<K, ?> guardedCache) {
			this.delegate = guardedCache.keySet().iterator();
		}

		/**
		 * A key is evictable only if every guard agrees. With an empty pool every key is
		 * evictable.
		 */
		private boolean isSafeToEvict(K key) {
			for (CacheEvictionGuard<K> guard : guards) {
				if (!guard.isSafeToEvict(key)) {
					return false;
				}
			}
			return true;
		}

		@Override
		protected void proceedToNext() {
			// The pool is consulted anew for each key, so a guard added during eviction affects
			// later keys. The check after the loop drops a rejected key held when the delegate ran
			// out.
			while (delegate.hasNext()
					&& (next == null || !isSafeToEvict(next))) {
				next = delegate.next();
			}
			if (next != null && !isSafeToEvict(next)) {
				next = null;
			}
		}
	}
}
