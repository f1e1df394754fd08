/*
 * Holds cache entries in an in-memory map guarded by the read/write lock that AbstractCache
 * supplies. Reads take the shared lock and writes take the exclusive one. Each mutating call, and
 * each lookup that finds nothing, fires a SimpleCacheEvent to the registered listeners after its
 * lock is released, so listeners run without holding it. Each event also carries the total space
 * reported by the values involved.
 */
package com.quatetix.mscope.common.cache.backend;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.cache.CacheEvent;
import com.quatetix.mscope.common.cache.CacheValue;
import com.quatetix.mscope.common.cache.base.SimpleCacheEvent;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

public class SimpleMapCache<K extends Comparable, V extends CacheValue>
        extends MemoryBackedCache<K, V>
        implements Destroyable {

    /**
     * Insertion-ordered map; values() copies out entries in the order their keys were first added.
     */
    private final Map<K, V> map;

    public SimpleMapCache() {
        this.map = new LinkedHashMap<K, V>();
    }

    @Override
    public int size() {
        try {
            readLock().lock();
            return map.size();
        } finally {
            readLock().unlock();
        }
    }

    @Override
    public boolean isEmpty() {
        try {
            readLock().lock();
            return map.isEmpty();
        } finally {
            readLock().unlock();
        }
    }

    @Override
    public boolean containsKey(K key) {
        try {
            readLock().lock();
            return map.containsKey(key);
        } finally {
            readLock().unlock();
        }
    }

    @Override
    public boolean containsValue(V value) {
        try {
            readLock().lock();
            return map.containsValue(value);
        } finally {
            readLock().unlock();
        }
    }

    @Override
    public V get(K key) {
        V value = null;
        try {
            readLock().lock();
            value = map.get(key);
        } finally {
            readLock().unlock();
        }

        // A key stored with a null value is reported as a MISS just like an absent key, because
        // the map lookup returns null in both cases.
        if (value == null) {
            fireCacheEvent(
                    new SimpleCacheEvent<K>(
                    this,
                    CacheEvent.EVENT_TYPE.MISS,
                    key,
                    0));
        }
        return value;
    }

    @Override
    public V put(K key, V value) {

        V result = null;
        try {
            writeLock().lock();
            result = map.put(key, value);
        } finally {
            writeLock().unlock();
        }

        // ADD is fired for new keys and for replaced ones alike; the space is the new value's, not
        // the difference from the value it replaced.
        fireCacheEvent(
                new SimpleCacheEvent<K>(
                this,
                CacheEvent.EVENT_TYPE.ADD,
                key,
                value.getSpaceUsageApproximation()));

        return result;
    }

    @Override
    public V remove(K key) {
        V removed = null;
        try {
            writeLock().lock();
            removed = map.remove(key);
        } finally {
            writeLock().unlock();
        }

        // REMOVE is still fired for an absent key, with space 0; for example, removing a value
        // that reports 40 fires REMOVE with 40.
        long space = (removed != null) ? removed.getSpaceUsageApproximation() : 0;

        fireCacheEvent(
                new SimpleCacheEvent<K>(
                this,
                CacheEvent.EVENT_TYPE.REMOVE,
                key,
                space));

        return removed;
    }

    @Override
    public void putAll(Map<? extends K, ? extends V> t) {

        // Overrides the entry-by-entry putAll of AbstractCache, so the whole map goes in under a
        // single write lock and produces one ADD event rather than one per key.
        try {
            writeLock().lock();
            map.putAll(t);
        } finally {
            writeLock().unlock();
        }

        // Calculate space of values
        long space = 0;
        // Space is summed over the argument's values, so two values reporting 10 and 25 give an
        // ADD event with 35. The event's key set is the argument map's own keySet.
        for (V value : t.values()) {
            space += value.getSpaceUsageApproximation();
        }

        fireCacheEvent(
                new SimpleCacheEvent<K>(
                this,
                CacheEvent.EVENT_TYPE.ADD,
                t.keySet(),
                space));
    }

    @Override
    public void clear() {

        long space = 0;

        final Set<K> oldKeys;
        try {
            writeLock().lock();
            // Keys are copied before the map is emptied, so the REMOVE event still names every
            // entry that was cleared.
            oldKeys = new HashSet<K>(map.keySet());

            // Calculate space of values
            for (V value : map.values()) {
                // Space is summed inside the lock, before map.clear(), so it matches exactly the
                // entries being removed.
                space += value.getSpaceUsageApproximation();
            }

            map.clear();
        } finally {
            writeLock().unlock();
        }

        fireCacheEvent(
                new SimpleCacheEvent<K>(
                this,
                CacheEvent.EVENT_TYPE.REMOVE,
                oldKeys,
                space));
    }

    @Override
    public Set<K> keySet() {
        try {
            readLock().lock();
            // Returns a copy, so callers can iterate without holding the lock; the copy is a
            // HashSet and does not keep insertion order.
            return new HashSet<K>(map.keySet());
        } finally {
            readLock().unlock();
        }
    }

    @Override
    public Collection<V> values() {
        try {
            readLock().lock();
            // A copy in insertion order, detached from later changes to the cache.
            return new LinkedList<V>(map.values());
        } finally {
            readLock().unlock();
        }
    }

    @Override
    public void destroy() {
        try {
            // The map is emptied first, and the finally block ensures the inherited listener
            // teardown runs even if clearing throws.
            map.clear();
        } finally {
            super.destroy();
        }
    }

}
