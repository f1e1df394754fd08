package com.quatetix.mscope.commonviewer.common.modelng.parameter.map;

import com.quatetix.mscope.commonviewer.common.modelng.parameter.iterable.IterableParamId;

/**
 * A map parameter identifier
 *
 * @param <K>
 *            The type for the key of the map entries
 * @param <V>
 *            The type for the value of the map entries
 * @param <P>
 *            The type for the enumeration of the parameters identifier
 */
public interface MapParamId<K extends Comparable<K>, V, P extends Enum<P>> extends
	IterableParamId<MTuple<K, V>, P>
{
}
