package com.quatetix.mscope.commonviewer.common.modelng.parameter.map;

import com.quatetix.mscope.common.datatypes.Tuple2;

/**
 * Extended {@link Tuple2} implementation, which fulfills {@link Comparable} interface for its key
 * 
 * @param <K>
 *            The type for the key of the pair
 * @param <V>
 *            The type for the value of the pair
 */
public class MTuple<K extends Comparable<K>, V> extends Tuple2<K, V> implements
	Comparable<MTuple<K, V>>
{
    /**
     * Alias referencing the first element of the pair
     */
    public final K key;

    /**
     * Alias referencing the second element of the pair
     */
    public final V value;

    /**
     * Default constructor of the MTuple
     * 
     * @param key
     *            the key of the pair
     * @param value
     *            the value of the pair
     */
    public MTuple(K key, V value)
    {
	// The superclass constructor must run first; the key and value aliases are read back from _1
	// and _2, which it fills.
	super(key, value);
	this.key = _1;
	this.value = _2;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int compareTo(MTuple<K, V> o)
    {
	// Only the keys are compared; values play no part, so two tuples with equal keys compare as 0.
	// A null key on this side throws NullPointerException.
	return key.compareTo(o.key);
    }
}
