/*
 * Write side of a model: beyond read access, it sets, unsets and fetches the mutable form of
 * parameters, and edits elements of iterable and map parameters.
 */
package com.quatetix.mscope.commonviewer.common.modelng;

import com.quatetix.mscope.commonviewer.common.modelng.parameter.iterable.MutableIterableParamId;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.map.MutableMapParamId;

/**
 * TM is the mutable form of a value of type T, as fixed by the MutableParamId passed in.
 */
public interface ModelNGWriteAccess<P extends Enum<P>> extends ModelNGAccess<P> {
    
    <T, TM> void setValue(final MutableParamId<T, TM, P> paramId, final TM value);
    
    <T, TM> void unsetValue(final MutableParamId<T, TM, P> paramId);
    
    /**
     * Counterpart of unsetValue that applies to all parameters at once instead of one id.
     */
    void unsetAllValues();

	<T, TM> TM getMutableValue(MutableParamId<T, TM, P> mutablePid);
    
    <TM> void addElement(final MutableIterableParamId<?, TM, P> paramId, final TM element);
    
    <T> void removeElement(final MutableIterableParamId<T, ?, P> paramId, final T element);
    
    <K extends Comparable<K>, V, VM> void putElement(final MutableMapParamId<K, V, VM, P> paramId, final K key, final VM element);
    
    <K extends Comparable<K>, V, VM> VM removeElement(final MutableMapParamId<K, V, VM, P> paramId, final K key);
    
}
