/*
 * Keeps a running total of the space used by cached values. The constructor sums
 * getSpaceUsageApproximation over the delegate's values. cacheChange then adds or subtracts each
 * ADD or REMOVE event's affected space before passing the event on.
 */
package com.quatetix.mscope.common.cache.managed;

import com.quatetix.mscope.common.cache.CacheEvent;
import com.quatetix.mscope.common.cache.CacheListener;
import com.quatetix.mscope.common.cache.CacheValue;
import com.quatetix.mscope.common.cache.base.DelegatingCache;
import com.quatetix.mscope.common.cache.base.LockingCache;
import com.quatetix.mscope.common.resources.space.SpaceUsageProvidingObject;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Simple delegating cache that extracts the "simple" tracking of object space
 * usage to avoid cluttering the other classes
 */
abstract class SpaceUsageTrackingDelegatingCache<K extends Comparable, V extends CacheValue>
		extends DelegatingCache<K, V> implements CacheListener<K>, SpaceUsageProvidingObject {

	/**
	 * An AtomicLong lets event updates and reads proceed without a lock.
	 */
	private final AtomicLong spaceUsage = new AtomicLong();

	protected SpaceUsageTrackingDelegatingCache(LockingCache<K, V> delegate) {
		super(delegate);
		recalculateSpaceUsage();
	}

	public long getSpaceUsageApproximation() {
		return spaceUsage.get();
	}

	private void recalculateSpaceUsage() {
		long _spaceUsage = 0;
		for (SpaceUsageProvidingObject value : super.values()) {
			_spaceUsage += value.getSpaceUsageApproximation();
		}
		spaceUsage.set(_spaceUsage);
	}

	/**
	 * For example, 500 plus an ADD of 200 gives 700, and a REMOVE of 300 then gives 400. Other
	 * event types leave the total unchanged but are still forwarded.
	 */
	@Override
	public void cacheChange(CacheEvent<? extends K> event) {
		switch (event.getType()) {
		case ADD:
			spaceUsage.addAndGet(event.getTotalAffectedSpace());
			break;
		case REMOVE:
			spaceUsage.addAndGet(-event.getTotalAffectedSpace());
			break;
		}
		super.cacheChange(event);
	}
}
