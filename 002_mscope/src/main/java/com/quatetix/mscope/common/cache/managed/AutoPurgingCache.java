/*
 * Space-tracking cache that registers itself with a SpaceAutoPurgingObjectsManager at construction
 * and unregisters itself on destroy.
 */
package com.quatetix.mscope.common.cache.managed;

import com.quatetix.mscope.common.cache.CacheValue;
import com.quatetix.mscope.common.cache.base.LockingCache;
import com.quatetix.mscope.common.resources.space.SpaceAutoPurgingObjectsManager;

/**
 * A managed cache to use with space-based managers.
 * 
 * @see com.quatetix.mscope.common.resources.space.SpaceAutoPurgingObjectsManager
 * 
 */
public class AutoPurgingCache<K extends Comparable, V extends CacheValue>
		extends SpaceUsageTrackingDelegatingCache<K, V> {

	private SpaceAutoPurgingObjectsManager manager;

	public AutoPurgingCache(SpaceAutoPurgingObjectsManager manager,
			LockingCache<K, V> delegate) {
		super(delegate);
		this.manager = manager;
		manager.registerSpaceAutoPurgingObject(this);
	}

	/**
	 * The finally block makes the inherited teardown run even if unregistering from the manager
	 * throws, so the delegate is still torn down.
	 */
	@Override
	public void destroy() {
		try {
			manager.unregisterSpaceAutoPurgingObject(this);
		} finally {
			super.destroy();
		}
	}
}
