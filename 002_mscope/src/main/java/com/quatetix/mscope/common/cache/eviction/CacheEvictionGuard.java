package com.quatetix.mscope.common.cache.eviction;

/**
 * Used to exclude certain elements from being evicted.
 * 
 */
public interface CacheEvictionGuard<K> {
	/**
	 * Returning false keeps the key in the cache during eviction.
	 */
	public boolean isSafeToEvict(K key);
	public void destroy();
}
