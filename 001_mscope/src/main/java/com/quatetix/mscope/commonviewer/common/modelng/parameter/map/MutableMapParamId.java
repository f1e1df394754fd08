package com.quatetix.mscope.commonviewer.common.modelng.parameter.map;

import com.quatetix.mscope.commonviewer.common.modelng.parameter.iterable.MutableIterableParamId;

/**
 * Mutable version for {@link MapParamId}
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
public interface MutableMapParamId<K extends Comparable<K>, V, VM, P extends Enum<P>>
	extends MapParamId<K, V, P>, MutableIterableParamId<MTuple<K, V>, MTuple<K, VM>, P>
{

    /**
     * Simple mutable map parameter id with same type for values and their mutative change operations
     *
     * @param <K>
     *            The type for the keys of the map entries
     * @param <V>
     *            The type for the values of the map entries
     * @param <P>
     *            The type for the enumerations of the parameters identifier
     */
    interface SimpleMMPI<K extends Comparable<K>, V, P extends Enum<P>>
	    extends
	    MutableMapParamId<K, V, V, P>, MutableIterableParamId.SimpleMIPI<MTuple<K, V>,
		    P> {}
}
