/*
 * Wraps another locking cache and records the order in which keys are used, for the eviction
 * interface it implements. Successful gets and all puts move a key to the most recent end of a
 * linked set, and removals drop the key from that set. getEvictableElements then lists keys from
 * least to most recently used.
 */
package com.quatetix.mscope.common.cache.base;

import com.quatetix.mscope.common.cache.Cache;
import com.quatetix.mscope.common.cache.CacheValue;
import com.quatetix.mscope.common.cache.eviction.CacheEvictionAlgorithm;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class UseTrackingCache<K extends Comparable, V extends CacheValue>
        extends DelegatingCache<K, V>
        implements CacheEvictionAlgorithm<K> {

    /**
     * A LinkedHashSet keeps insertion order. Removing a key and adding it back moves it to the
     * end, so iteration runs oldest first: put a, put b, get a gives b, a.
     */
    private final Set<K> lru = Collections.synchronizedSet(new LinkedHashSet<K>());

    public UseTrackingCache(
            final LockingCache<K, V> delegate) {
        super(delegate);
    }

    @Override
    public V get(K key) {
        V value = super.get(key);
        if (value != null) {
            // Misses are not recorded, so a looked-up key that is absent never enters the
            // ordering.
            updateLru(key);
        }
        return value;
    }

    @Override
    public V put(K key, V value) {
        V previous = super.put(key, value);
        updateLru(key);
        return previous;
    }

    @Override
    public V remove(K key) {
        // The key leaves the ordering before the delegate removes it, so it is no longer listed
        // even if the removal fails.
        lru.remove(key);
        return super.remove(key);
    }

    @Override
    public void putAll(
            final Map<? extends K, ? extends V> t) {

        super.putAll(t);

        for (K key : t.keySet()) {
            updateLru(key);
        }
    }

    // Moves the key to the most recently used end of the ordering
    private void updateLru(final K key) {
        lru.remove(key);
        lru.add(key);
    }

    @Override
    public Iterator<K> getEvictableElements(
            final Cache<K, ?> kCache) {

        // Returns an iterator over a snapshot array, so keys used after this call do not change
        // the order already handed out.
        return Arrays.<K>asList((K[]) lru.toArray(new Comparable[0])).iterator();
    }
}
