package com.quatetix.mscope.common.cache.eviction.guards;

import com.quatetix.mscope.common.cache.eviction.CacheEvictionGuard;

/**
 * Empty class that helps overwritting as less as possible methods if a guard
 * shall only implement a part of the functionality
 */
public abstract class AbstractCacheEvictionGuard<K extends Comparable> implements
		CacheEvictionGuard<K> {
	/**
	 * No-op default, so guards without state need not implement cleanup.
	 */
	public void destroy() {
				
	}
}
