package com.quatetix.mscope.commonviewer.common.modelng.parameter.map;

import com.quatetix.mscope.commonviewer.common.modelng.parameter.iterable.IterableParam;

/**
 * A map parameter, which may or may not contain entries
 *
 * @param <K>
 *            The type for the keys of the map entries
 * @param <V>
 *            The type for the values of the map entries
 * @param <P>
 *            The type for the enumeration of the parameters identifier
 */
public interface MapParam<K extends Comparable<K>, V, P extends Enum<P>>extends IterableParam<MTuple<K, V>, P>
{
    /**
     * Checks whether the given key is set in the map
     * <p>
     * The result can be true even if the value associated with the key is null.
     *
     * @param key The key.
     * @return <code>true</code> if the key is present without checking for null, otherwise
     *         <code>false</code>.
     */
    boolean containsKey(K key);

    /**
     * Gets the static value object at the given key
     * <p>
     * No default value will be returned for keys that are no present in the map. Consider {@link #containsKey(Comparable)}.
     *
     * @param key The key.
     * @return The value of the key.
     */
    V getValue(K key);

    /**
     * Gets the keys set in this map.
     * <p>
     * Consider {@link #containsKey(Comparable)} to query if a key is part of this map.
     *
     * @return All keys of this map.
     */
    Iterable<K> getKeys();

    /**
     * Gets the values of this map, which implies that null values may be part
     * of this collection.
     *
     * @return The values of this map.
     */
    Iterable<V> getValues();
}
