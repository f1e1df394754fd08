package com.quatetix.mscope.common.cache.managed;

import com.quatetix.mscope.common.cache.CacheValue;
import com.quatetix.mscope.common.cache.base.LockingCache;
import com.quatetix.mscope.common.resources.space.SpacePurgeableObject;

/**
 * Generic inteface for a cache that can be managed (e.g. evicted) by external
 * creators and a space manager
 * 
 */
public interface ManagedLockingCache<K extends Comparable, V extends CacheValue>
		extends LockingCache<K, V>, SpacePurgeableObject {

	/**
	 * Sets the implementation that shall handle evictions.
	 * 
	 * @param evictionHandler
	 *            Handler for evictions.
	 */
	void setEvictionHandler(CacheEvictionHandler<K> evictionHandler);

}
