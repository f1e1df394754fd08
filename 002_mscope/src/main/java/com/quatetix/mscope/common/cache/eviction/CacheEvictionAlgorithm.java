package com.quatetix.mscope.common.cache.eviction;

import com.quatetix.mscope.common.cache.Cache;

import java.util.Iterator;

/**
 * Selects those elements which should be evicted from a cache.
 * 
 */
public interface CacheEvictionAlgorithm<K extends Comparable> {

	/**
	 * Fetches eviction candidates for the specified cache. It may skip some
	 * elements for arbitrary reasons.
	 * 
	 * @param cache
	 *            Cache to evict elements from. The implementation may depend on
	 *            special cache-specific functionality
	 * @return Elements that may be evicted. An evictor is not required to evict
	 *         elements that were not returned through this method for
	 *         correctness, however it is recommended.
	 */
	Iterator<K> getEvictableElements(Cache<K, ?> cache);
}
