/*
 * Read operations on a model: plain values by id, indexed elements of iterable parameters, and
 * keyed entries of map parameters whose keys must be Comparable.
 */
package com.quatetix.mscope.commonviewer.common.modelng;

import com.quatetix.mscope.commonviewer.common.modelng.parameter.iterable.IterableParamId;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.map.MapParamId;

public interface ModelValueProvider<P extends Enum<P>> {

    /**
     * The same question as Param.hasValue, asked of the model by id.
     */
    boolean hasValue(final ParamId<?, P> paramId);

    <T> T getValue(ParamId<T, P> paramId);

    /**
     * Iterable parameters are also read element by element through the methods below, including an
     * overload that takes a default value.
     */
    int getElementCount(final IterableParamId<?, P> iterablePid);

    <T> boolean containsElement(final IterableParamId<T, P> iterablePid, final T element);

    <T> T getElementAt(final IterableParamId<T, P> iterablePid, final int index);
    
    <T> T getElementAt(final IterableParamId<T, P> iterablePid, final int index, final T defaultValue);

    <K extends Comparable<K>> boolean containsKey(final MapParamId<K, ?, P> paramId, final K key);

    <K extends Comparable<K>, V> V getValue(final MapParamId<K, V, P> paramId, final K key);

    <K extends Comparable<K>> Iterable<K> getKeys(final MapParamId<K, ?, P> paramId);

    <K extends Comparable<K>, V> Iterable<V> getValues(final MapParamId<K, V, P> paramId);
    
}
