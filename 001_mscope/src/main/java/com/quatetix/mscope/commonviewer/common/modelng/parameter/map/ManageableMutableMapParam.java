package com.quatetix.mscope.commonviewer.common.modelng.parameter.map;

import com.quatetix.mscope.commonviewer.common.modelng.parameter.iterable.ManageableMutableIterableParam;

/**
 * A mutably manageable map parameter.
 *
 * @param <K>
 *            The type of the keys of all entries in this map
 * @param <V>
 *            The supertype for the values of all entries in this map
 * @param <VM>
 *            The subclass used for the values of this map for manipulation purposes only
 * @param <P>
 *            The enumeration for the parameters identifier
 */
public interface ManageableMutableMapParam<K extends Comparable<K>, V, VM, P extends Enum<P>>
	extends ManageableMapParam<K, V, P>, MutableMapParam<K, V, VM, P>, ManageableMutableIterableParam<
		MTuple<K, V>, MTuple<K, VM>, P>
{

    /**
     * Simple mutably manageable map parameter that uses the same implementation type for
     * manipulation purposes only as the implementation type for the map entries itself.
     *
     * @param <K>
     *            The type of the keys of all entries in this map
     * @param <V>
     *            The type for the values of all entries in this map
     * @param <P>
     *            The enumeration for the parameters identifier
     */
    interface SimpleMMMP<K extends Comparable<K>, V, P extends Enum<P>>
	    extends ManageableMutableMapParam<K, V, V, P>, MutableMapParam.SimpleMuMaP<K, V, P> {}
}
