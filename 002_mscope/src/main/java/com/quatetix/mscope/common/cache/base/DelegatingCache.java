package com.quatetix.mscope.common.cache.base;

import com.quatetix.mscope.common.cache.CacheEvent;
import com.quatetix.mscope.common.cache.CacheListener;
import com.quatetix.mscope.common.cache.CacheValue;

import java.util.Collection;
import java.util.Set;

/**
 * A cache that hands every operation to a delegate and shares its lock. It listens to the
 * delegate and passes the delegate's events on to its own listeners; subclasses override single
 * operations (and cacheChange) to add behaviour. Destroying it destroys the delegate.
 */
public class DelegatingCache<K extends Comparable, V extends CacheValue>
        extends AbstractCache<K, V> implements CacheListener<K> {

    private final LockingCache<K, V> delegate;

    public DelegatingCache(LockingCache<K, V> delegate) {
        super(delegate.readWriteLock());
        this.delegate = delegate;
        delegate.addCacheListener(this);
    }

    @Override
    public void cacheChange(CacheEvent<? extends K> event) {
        fireCacheEvent(event);
    }

    @Override
    public int size() {
        return delegate.size();
    }

    @Override
    public boolean isEmpty() {
        return delegate.isEmpty();
    }

    @Override
    public boolean containsKey(K key) {
        return delegate.containsKey(key);
    }

    @Override
    public boolean containsValue(V value) {
        return delegate.containsValue(value);
    }

    @Override
    public V get(K key) {
        return delegate.get(key);
    }

    @Override
    public V put(K key, V value) {
        return delegate.put(key, value);
    }

    @Override
    public V remove(K key) {
        return delegate.remove(key);
    }

    @Override
    public void clear() {
        delegate.clear();
    }

    @Override
    public Set<K> keySet() {
        return delegate.keySet();
    }

    @Override
    public Collection<V> values() {
        return delegate.values();
    }

    @Override
    public void destroy() {
        try {
            delegate.removeCacheListener(this);
            delegate.destroy();
        } finally {
            super.destroy();
        }
    }
}
