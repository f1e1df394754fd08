/*
 * Defines a keyed cache whose keys are Comparable and whose values report their own space usage.
 * It offers map-style lookup, insertion, removal and bulk operations, plus registration of
 * listeners that receive cache events. It is also Destroyable, so an instance can be torn down
 * when it is no longer needed.
 */
package com.quatetix.mscope.common.cache;

import com.quatetix.mscope.common.Destroyable;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public interface Cache<K extends Comparable, V extends CacheValue> extends Destroyable {

    public abstract void addCacheListener(final CacheListener<? extends K> l);

    public abstract void removeCacheListener(
            final CacheListener<? extends K> l);

    public abstract int size();

    public abstract boolean isEmpty();

    public abstract boolean containsKey(final K key);

    public abstract boolean containsValue(final V value);

    public abstract V get(final K key);

    public abstract V put(final K key, final V value);

    public abstract V remove(final K key);

    public abstract void putAll(
            final Map<? extends K, ? extends V> t);

    public abstract void clear();

    public abstract Set<K> keySet();

    public abstract Collection<V> values();

}
