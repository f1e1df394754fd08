/*
 * Cache registered with a SpacePurgeablesManager. It frees space on request by evicting through a
 * ManageableCacheEvictorImpl with a SpaceCacheEvictionGoal, which reads usage from the inherited
 * tracker. Puts and reductions take the write lock and check the destroyed flag, so after destroy
 * puts store nothing and reductions do nothing.
 */
package com.quatetix.mscope.common.cache.managed;

import com.quatetix.mscope.common.cache.CacheValue;
import com.quatetix.mscope.common.cache.base.LockingCache;
import com.quatetix.mscope.common.cache.eviction.CacheEvictionAlgorithm;
import com.quatetix.mscope.common.cache.eviction.CacheEvictionException;
import com.quatetix.mscope.common.cache.eviction.goals.SpaceCacheEvictionGoal;
import com.quatetix.mscope.common.resources.space.SpaceException;
import com.quatetix.mscope.common.resources.space.SpacePurgeablesManager;
import com.quatetix.mscope.common.resources.space.SpacePurgingException;

import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

/**
 * A managed cache to use with space-based managers.
 * 
 * @see com.quatetix.mscope.common.resources.space.SpacePurgeablesManager
 */
public class ResourceManagedCache<K extends Comparable, V extends CacheValue>
		extends SpaceUsageTrackingDelegatingCache<K, V> implements
		ManagedLockingCache<K, V> {

	private static final Logger LOGGER = Logger
			.getLogger(ResourceManagedCache.class);

	private final SpacePurgeablesManager purgeablesManager;

	private final ManageableCacheEvictorImpl<K, V> evictor;

	/**
	 * Set in destroy and read under the write lock by put and reduceSpaceUsageTo.
	 */
	private boolean destroyed = false;

	public ResourceManagedCache(LockingCache<K, V> delegate,
			SpacePurgeablesManager purgeablesManager,
			CacheEvictionAlgorithm<K> algorithm) {
		super(delegate);
		this.purgeablesManager = purgeablesManager;
		this.evictor = new ManageableCacheEvictorImpl<K, V>(this, algorithm);
		this.purgeablesManager.registerSpacePurgeableObject(this);
	}

	@Override
	public void destroy() {
		boolean locked = false;
		try {
			// Waits at most one millisecond for the lock. Teardown goes ahead whether or not the
			// lock was obtained, and an interrupt is restored on the thread.
			locked = writeLock().tryLock(1, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		if (!locked) {
			LOGGER.warn("Could not obtain write lock on cache.");
		}
		try {
			clear();
			destroyed = true;
			evictor.destroy();
			purgeablesManager.unregisterSpacePurgeableObject(this);
		} finally {
			// The unlock is wrapped so that an exception from it cannot stop super.destroy().
			try {
				writeLock().unlock();
			} catch (Exception e) {
				// nothing we can do here
			} finally {
				super.destroy();
			}
		}
	}

	public void setEvictionHandler(CacheEvictionHandler<K> handler) {
		evictor.setEvictionHandler(handler);
	}

	@Override
	public V put(K key, V value) {
		try {
			// The manager is told of the value's space before the lock is taken. A SpaceException
			// is only logged, and the put still goes ahead.
			purgeablesManager.pendingMemoryUsageIncrease(value
					.getSpaceUsageApproximation());
		} catch (SpaceException e) {
			LOGGER.warn("Could not guarantee memory requirement for new cache item");
		}
		try {
			writeLock().lock();
			// After destroy the value is not stored, and null is returned.
			if (destroyed) {
				return null;
			} else {
				return super.put(key, value);
			}
		} finally {
			writeLock().unlock();
		}
	}

	@Override
	public void reduceSpaceUsageTo(long spaceLimit)
			throws SpacePurgingException {
		try {
			writeLock().lock();
			if (destroyed) {
				return;
			}

			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("Starting space usage reduction at "
						+ (getSpaceUsageApproximation() / 1024) + "kb, "
						+ size() + " elements");
			}
			try {
				// Evicts until tracked usage is at or below spaceLimit, with the write lock held
				// throughout. An unmet goal surfaces as a SpacePurgingException.
				evictor.evict(new SpaceCacheEvictionGoal(spaceLimit, this));
			} catch (CacheEvictionException e) {
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("Aborted space usage reduction at "
							+ (getSpaceUsageApproximation() / 1024) + "kb, "
							+ size() + " elements");
				}
				throw new SpacePurgingException(
						"An error occured while trying to evict the cache", e);
			}
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("Finished space usage reduction at "
						+ (getSpaceUsageApproximation() / 1024) + "kb, "
						+ size() + " elements");
			}
		} finally {
			writeLock().unlock();
		}
	}

	@Override
	public long getPreferredReductionTarget(long minimalReductionTarget) {
		// At most half the current usage. With 10000 used and a minimal target of 3000 the result
		// is 3000; with 4000 used it is 2000.
		return Math.min(this.getSpaceUsageApproximation() / 2,
				minimalReductionTarget);
	}
}
