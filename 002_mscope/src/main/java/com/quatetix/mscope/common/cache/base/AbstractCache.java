/*
 * Base class for caches that adds a read/write lock and listener management to the Cache contract.
 * Subclasses wrap their storage access in readLock() or writeLock() and report changes through
 * fireCacheEvent. The lock is also exposed as a whole through readWriteLock(), so outside callers
 * can coordinate with it.
 */
package com.quatetix.mscope.common.cache.base;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.Generator1;
import com.quatetix.mscope.common.cache.CacheEvent;
import com.quatetix.mscope.common.cache.CacheListener;
import com.quatetix.mscope.common.cache.CacheValue;
import com.quatetix.mscope.common.datatypes.DynArray;

import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public abstract class AbstractCache<K extends Comparable, V extends CacheValue>
        implements LockingCache<K, V>, Destroyable {

    private final DynArray<CacheListener<? extends K>> listeners;
    private final ReadWriteLock cacheLock;

    protected AbstractCache() {
        // The true flag makes the ReentrantReadWriteLock fair, so waiting threads acquire it
        // roughly in arrival order instead of letting new readers jump ahead of a waiting writer.
        this(new ReentrantReadWriteLock(true));
    }

    protected AbstractCache(
            final ReadWriteLock cacheLock) {
        // Listeners sit in a DynArray given 5 and a factory that builds listener arrays of
        // whatever length is requested.
        this.listeners = new DynArray<CacheListener<? extends K>>(
                5,
                new Generator1<CacheListener<? extends K>[], Integer>() {
                    @Override
                    public CacheListener<? extends K>[] generate(Integer param) {
                        return new CacheListener[param];
                    }
                });
        this.cacheLock = cacheLock;
    }

    @Override
    public void putAll(Map<? extends K, ? extends V> t) {
        // The write lock is held across all the puts, so other threads never see a partial bulk
        // insert. Each put still fires its own event, and that happens while this lock is held.
        writeLock().lock();
        try {
            for (Map.Entry<? extends K, ? extends V> entry : t.entrySet()) {
                put(entry.getKey(), entry.getValue());
            }
        } finally {
            writeLock().unlock();
        }
    }

    protected Lock writeLock() {
        return cacheLock.writeLock();
    }

    protected Lock readLock() {
        return cacheLock.readLock();
    }

    @Override
    public ReadWriteLock readWriteLock() {
        return cacheLock;
    }

    @Override
    public void removeCacheListener(
            final CacheListener<? extends K> l) {
        listeners.removeElement(l);
    }

    @Override
    public void addCacheListener(
            final CacheListener<? extends K> l) {
        listeners.addElement(l);
    }

    protected void fireCacheEvent(
            final CacheEvent<? extends K> event) {

        // The loop takes the first null slot as the end of the registered listeners, so any
        // listener stored after a null slot is not called.
        final CacheListener<? extends K>[] _listeners = listeners.getElements();
        final int len = _listeners.length;

        for (int i = 0; i < len; i++) {
            if (_listeners[i] != null) {
                ((CacheListener<K>) _listeners[i]).cacheChange(event);
            } else {
                break;
            }
        }
    }

    @Override
    public void destroy() {
        // Only the listener store is torn down here; subclasses release their own storage before
        // or after calling this.
        listeners.destroy();
    }

}
