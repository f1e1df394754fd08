/*
 * Evicts a key by removing it from the cache passed at construction. ManageableCacheEvictorImpl
 * installs it by default.
 */
package com.quatetix.mscope.common.cache.managed;

import com.quatetix.mscope.common.cache.Cache;

/** Removes elements in order to evict them */
public class RemovingCacheEvictionHandler<K extends Comparable> implements
		CacheEvictionHandler<K> {

	private Cache<K, ?> cache;

	public RemovingCacheEvictionHandler(Cache<K, ?> cache) {
		this.cache = cache;
	}

	public void evictEntry(K key) {
		cache.remove(key);
	}

}
