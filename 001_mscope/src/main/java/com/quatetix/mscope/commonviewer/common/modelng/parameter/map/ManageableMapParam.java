package com.quatetix.mscope.commonviewer.common.modelng.parameter.map;

import com.quatetix.mscope.commonviewer.common.modelng.parameter.iterable.ManageableIterableParam;

/**
 * A map parameter that offers manipulation capabilities.
 * 
 * @param <K>
 *            The type for the keys of the map entries
 * @param <V>
 *            The type for the values of the map entries
 * @param <P>
 *            The type for the enumeration of the parameters identifier
 */
public interface ManageableMapParam<K extends Comparable<K>, V, P extends Enum<P>> extends
	MapParam<K, V, P>, ManageableIterableParam<MTuple<K, V>, P>
{

}
