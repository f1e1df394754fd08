package com.quatetix.mscope.common.cache.managed;

/**
 * Performs the eviction of single cache entries.
 * 
 */
public interface CacheEvictionHandler<K extends Comparable> {

	/**
	 * Performs eviction of the entry with the given key.
	 */
	void evictEntry(K key);
}
