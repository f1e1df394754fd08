/*
 * Extends Cache with its guarding read/write lock, so callers can lock around a sequence of calls.
 */
package com.quatetix.mscope.common.cache.base;

import com.quatetix.mscope.common.cache.Cache;
import com.quatetix.mscope.common.cache.CacheValue;

import java.util.concurrent.locks.ReadWriteLock;

public interface LockingCache<K extends Comparable, V extends CacheValue>
        extends Cache<K, V> {

    public abstract ReadWriteLock readWriteLock();

}
