package com.quatetix.mscope.commonviewer.common.modelng.parameter.map;

import com.quatetix.mscope.commonviewer.common.modelng.parameter.iterable.MutableIterableParam;

/**
 * Mutable version of {@link MapParam}
 *
 * @param <K>
 *            The type for the keys of the map entries
 * @param <V>
 *            The type for the values of the map entries
 * @param <VM>
 *            The type for the values of the map entries used for manipulation of the stored
 *            parameter
 * @param <P>
 *            The type for the enumerations of the parameters identifier
 */
public interface MutableMapParam<K extends Comparable<K>, V, VM, P extends Enum<P>>
	extends MapParam<K, V, P>, MutableIterableParam<MTuple<K, V>, MTuple<K, VM>, P>
{

    /**
     * Gets a value from the collection of values for mutative value operations.
     *
     * @param key
     *            The key of the map-entry
     * @return The value for mutative operations or null
     */
    VM getMutableValue(K key);

    /**
     * Put or replace an element into this map.
     *
     * @param key
     *            The key of entry
     * @param value
     *            The value of the entry.
     */
    void putElement(K key, VM value);

    /**
     * Removes a map entry by key if it exists.
     *
     * @param key
     *            The key of the entry to be removed
     * @return The removed item if present or null
     */
    VM removeElement(K key);

    /**
     * A simple map parameter with same value type for actual use and changes to the map
     *
     * @param <K>
     *            The type for the keys of the map entries
     * @param <V>
     *            The type for the values of the map entries
     * @param <P>
     *            The type for the enumerations of the parameters identifier
     */
    interface SimpleMuMaP<K extends Comparable<K>, V, P extends Enum<P>>
	    extends
	    MutableMapParam<K, V, V
	    , P>, MutableIterableParam.SimpleMIP<MTuple<K, V>, P> {}
}
