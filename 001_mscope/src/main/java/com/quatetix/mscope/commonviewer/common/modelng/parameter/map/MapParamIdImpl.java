package com.quatetix.mscope.commonviewer.common.modelng.parameter.map;

import com.quatetix.mscope.commonviewer.common.modelng.parameter.AbstractParamIdImpl;

import java.util.Collections;

/**
 * A implementation of a {@link MapParamId}.
 *
 * @param <K>
 *            The type of the keys of all selected elements of the underlying map
 * @param <V>
 *            The supertype for all selected elements of the underlying map
 * @param <VM>
 *            The type used as implementation for additional manipulation of the underlying map
 * @param <P>
 *            The enumeration that selects the parameter
 */
public class MapParamIdImpl<K extends Comparable<K>, V, VM extends V, P extends Enum<P>>
	extends AbstractParamIdImpl<Iterable<MTuple<K, V>>, P> implements
	MutableMapParamId<K, V, VM, P>
{

    /**
     * Creates the parameter id for a to-be-managed map of arbitrary size
     *
     * @param identifier
     *            The enumeration that selects the underlying parameter
     */
    public MapParamIdImpl(P identifier)
    {
	// The default value is an empty list, so a newly instantiated map parameter starts without
	// entries.
	super(Collections.<MTuple<K, V>> emptyList(), identifier);
    }

    @Override
    public ManageableMutableMapParam<K, V, VM, P> instantiate()
    {
	// Every call builds a new, empty MapParamImpl bound to this id; instances share no entries.
	return new MapParamImpl<>(this);
    }

    @Override
    public Iterable<MTuple<K, VM>> getMutableDefaultValue()
    {
	// Matches the empty immutable default passed to the superclass, so both views of the default
	// agree.
	return Collections.emptyList();
    }

    @Override
    public String toString()
    {
	StringBuilder builder = new StringBuilder();
	builder.append("MapParamIdImpl").append(" {");

	// Only the identifier is printed, because an id holds no entries of its own.
	builder.append("identifier: ").append(getIdentifier());

	return builder.append('}').toString();
    }

    /**
     * A map parameter identifier implementation with same value type for actual use and changes to the map
     *
     * @param <K>
     *            The type for the keys of the map entries
     * @param <V>
     *            The type for the values of the map entries
     * @param <P>
     *            The type for the enumerations of the parameters identifier
     */
    public static class SimpleMPII<K extends Comparable<K>, V, P extends Enum<P>>
	    extends
	    MapParamIdImpl<K, V, V, P>
	    implements
	    MutableMapParamId.SimpleMMPI<K, V, P>
    {
	/**
	 * Creates the parameter id for a to-be-managed map of arbitrary size with same implementation
	 * types for actual usage and parameter manipulation
	 *
	 * @param identifier
	 *            The enumeration that selects the underlying parameter
	 */
	public SimpleMPII(P identifier)
	{
	    super(identifier);
	}

	@Override
	public ManageableMutableMapParam.SimpleMMMP<K, V, P> instantiate()
	{
	    // Overridden so callers of SimpleMPII receive the narrower SimpleMMMP type, where the
	    // mutable value type equals the value type.
	    return new MapParamImpl.SimpleMPI<>(this);
	}
    }
}
