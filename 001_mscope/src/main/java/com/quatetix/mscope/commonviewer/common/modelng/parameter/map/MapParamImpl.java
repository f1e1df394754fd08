/*
 * Keeps a map parameter's entries in a synchronized, insertion-ordered map and exposes them both
 * by key and as an ordered sequence of MTuple pairs. Writes funnel through putElement, which
 * addElement and setValue reuse, and removal by tuple delegates to removal by key. Methods that
 * walk the entries copy them to an array first and build new MTuple objects for the caller.
 * getKeys and getValues return the map's own views instead.
 */
package com.quatetix.mscope.commonviewer.common.modelng.parameter.map;

import com.quatetix.mscope.commonviewer.common.modelng.parameter.AbstractParamImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class MapParamImpl<K extends Comparable<K>, V, VM extends V, P extends Enum<P>>
	extends AbstractParamImpl<Iterable<MTuple<K, V>>, P> implements
	ManageableMutableMapParam<K, V, VM, P>
{
    /**
     * Insertion order gives getElementAt its positions; putting a key that is already present
     * replaces the value but keeps the key's original position.
     */
    private final Map<K, VM> map;

    public MapParamImpl(MapParamId<K, V, P> identifier)
    {
	super(identifier);
	// The synchronized wrapper covers single calls only, which is why the methods below iterate
	// over a toArray snapshot.
	map = Collections.synchronizedMap(new LinkedHashMap<K, VM>());
    }

    @Override
    public void destroy()
    {
	map.clear();
    }

    @Override
    public void addElement(MTuple<K, VM> element)
    {
	// If the key is already present, the value is replaced and the element count does not grow.
	putElement(element.key, element.value);
    }

    @Override
    public void removeElement(MTuple<K, V> element)
    {
	// Only the key is used, so the entry is removed even if the tuple's value differs from the
	// stored one.
	removeElement(element.key);
    }

    @Override
    public boolean containsKey(K key)
    {
	return map.containsKey(key);
    }

    @Override
    public V getValue(K key)
    {
	return map.get(key);
    }

    @Override
    public Iterable<K> getKeys()
    {
	return map.keySet();
    }

    @SuppressWarnings("unchecked")
    @Override
    public Iterable<V> getValues()
    {
	// The cast holds because VM extends V.
	return (Iterable<V>) map.values();
    }

    @Override
    public VM getMutableValue(K key)
    {
	return map.get(key);
    }

    @Override
    public void putElement(K key, VM value)
    {
	map.put(key, value);
    }

    @Override
    public VM removeElement(K key)
    {
	return map.remove(key);
    }

    @Override
    public int getElementCount()
    {
	return map.size();
    }

    @Override
    public boolean containsElement(MTuple<K, V> element)
    {
	// Checking the key first keeps a stored null apart from an absent key: with "a" mapped to
	// null, the tuple ("a", null) matches, while ("b", null) for an absent "b" does not.
	if (!map.containsKey(element.key))
	{
	    return false;
	}
	V value = map.get(element.key);
	return value == element.value || value != null && value.equals(element.value);
    }

    @Override
    public void setValue(Iterable<MTuple<K, VM>> value)
    {
	// Clearing first makes this a full replacement; if the input repeats a key, the later value
	// wins.
	map.clear();
	for (MTuple<K, VM> tuple : value)
	{
	    addElement(tuple);
	}
    }

    @Override
    public void unsetValue()
    {
	map.clear();
    }

    @Override
    public boolean hasValue()
    {
	// An empty map counts as having no value, so setting an empty iterable looks the same as
	// unsetValue.
	return !map.isEmpty();
    }

    @Override
    public Iterable<MTuple<K, V>> getValue()
    {
	List<MTuple<K, V>> values = new ArrayList<MTuple<K, V>>(map.size());
	// iterate over a snapshot of the synchronized map
	for (Object entry : map.entrySet().toArray())
	{
	    @SuppressWarnings("unchecked")
	    Map.Entry<K, V> mapEntry = (Map.Entry<K, V>) entry;
	    values.add(new MTuple<K, V>(mapEntry.getKey(), mapEntry.getValue()));
	}
	return values;
    }

    @SuppressWarnings("unchecked")
    @Override
    public MTuple<K, V> getElementAt(int position)
    {
	// Positions follow insertion order: after putting a, b and c, position 1 is b. Each call
	// copies every entry.
	Object[] entries = map.entrySet().toArray();
	if (position >= 0 && position < entries.length)
	{
	    Map.Entry<K, V> mapEntry = (Map.Entry<K, V>) entries[position];
	    return new MTuple<K, V>(mapEntry.getKey(), mapEntry.getValue());
	}
	// Negative and too-large positions both throw here, while the overload below returns the
	// default instead.
	throw new IndexOutOfBoundsException();
    }

    @SuppressWarnings("unchecked")
    @Override
    public MTuple<K, V> getElementAt(int position, MTuple<K, V> defaultValue)
    {
	Object[] entries = map.entrySet().toArray();
	if (position >= 0 && position < entries.length)
	{
	    Map.Entry<K, V> mapEntry = (Map.Entry<K, V>) entries[position];
	    return new MTuple<K, V>(mapEntry.getKey(), mapEntry.getValue());
	}
	return defaultValue;
    }

    @Override
    public Iterable<MTuple<K, VM>> getMutableValue()
    {
	List<MTuple<K, VM>> values = new ArrayList<MTuple<K, VM>>(map.size());
	for (Object entry : map.entrySet().toArray())
	{
	    @SuppressWarnings("unchecked")
	    Map.Entry<K, VM> mapEntry = (Map.Entry<K, VM>) entry;
	    values.add(new MTuple<K, VM>(mapEntry.getKey(), mapEntry.getValue()));
	}
	return values;
    }

    @Override
    public String toString()
    {
	StringBuilder sb = new StringBuilder("MapParamImpl");
	sb.append(" {");
	sb.append("id: ").append(getIdentifier().getIdentifier());

	sb.append(", ");

	sb.append("values: [");
	// Tracks the first entry so no separator comes before it, giving output like "values: [a: 1,
	// b: 2]".
	boolean first = true;
	for (Object item : map.entrySet().toArray())
	{
	    @SuppressWarnings("unchecked")
	    Map.Entry<K, VM> entry = (Map.Entry<K, VM>) item;
	    if (!first)
	    {
		sb.append(", ");
	    }
	    else
	    {
		first = false;
	    }
	    sb.append(entry.getKey()).append(": ").append(entry.getValue());
	}
	sb.append(']');

	return sb.append('}').toString();
    }

    /**
     * A map parameter implementation with same value type for actual use and changes to the map
     *
     * @param <K>
     *            The type for the keys of the map entries
     * @param <V>
     *            The type for the values of the map entries
     * @param <P>
     *            The type for the enumerations of the parameters identifier
     */
    public static class SimpleMPI<K extends Comparable<K>, V, P extends Enum<P>>
	    extends
	    MapParamImpl<K, V, V, P>
	    implements
	    ManageableMutableMapParam.SimpleMMMP<K, V, P>
    {
	/**
	 * Create a new manageable map parameter with the underlying parameter id.
	 *
	 * @param identifier
	 *            The parameter id connected to the parameter.
	 */
	public SimpleMPI(MapParamId<K, V, P> identifier)
	{
	    super(identifier);
	}

    }
}
