/*
 * Writes straight through to the provider's mutable parameters with no equality check, no
 * recording and no change notification, so callers see changes only by reading the model again.
 * Reads come from the inherited read access over the same provider.
 */
package com.quatetix.mscope.commonviewer.common.modelng.model.access;

import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteAccess;
import com.quatetix.mscope.commonviewer.common.modelng.MutableParamId;
import com.quatetix.mscope.commonviewer.common.modelng.ParamId;
import com.quatetix.mscope.commonviewer.common.modelng.model.MutableModelParameterProvider;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.iterable.MutableIterableParamId;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.map.MutableMapParamId;

/**
 * A {@link ModelNGWriteAccess} implementation that delegates all method calls
 * to a {@link MutableModelParameterProvider}.
 */
public class SimpleModelNGWriteAccessImpl<P extends Enum<P>> extends SimpleModelNGReadAccessImpl<P>
        implements ModelNGWriteAccess<P> {

    /**
     * The same provider the superclass holds, kept here with its mutable type for the write
     * lookups.
     */
    private final MutableModelParameterProvider<P> parameterProvider;

    public SimpleModelNGWriteAccessImpl(MutableModelParameterProvider<P> parameterProvider) {
        super(parameterProvider);
        this.parameterProvider = parameterProvider;
    }

    @Override
    public <T, TM> TM getMutableValue(MutableParamId<T, TM, P> parameter) {
        return this.parameterProvider.getMutableParameter(parameter)
                .getMutableValue();
    }

    /**
     * Stores the value even when it equals the current one; unlike the notifying and recording
     * variants, no comparison is made.
     */
    @Override
    public <T, TM> void setValue(
            MutableParamId<T, TM, P> parameter,
            TM value) {
        this.parameterProvider.getMutableParameter(parameter).setValue(value);
    }

    /**
     * Calls unsetValue on the parameter whether or not it currently has a value.
     */
    @Override
    public <T, TM> void unsetValue(MutableParamId<T, TM, P> parameter) {
        this.parameterProvider.getMutableParameter(parameter).unsetValue();
    }

    /**
     * Visits every parameter in the provider's set and unsets only those whose identifier is a
     * MutableParamId, skipping the others; the raw cast drops the generic types so one call fits
     * all of them.
     */
    @Override
    public void unsetAllValues() {
        for(ParamId<?, P> parameter : this.parameterProvider.getParameterSet()) {
            if(parameter instanceof MutableParamId) {
                this.unsetValue((MutableParamId)parameter);
            }
        }
    }

    @Override
    public <TM> void addElement(
            MutableIterableParamId<?, TM, P> parameter,
            TM element) {
        this.parameterProvider.getMutableIterableParameter(parameter)
                .addElement(element);
    }

    @Override
    public <T> void removeElement(
            MutableIterableParamId<T, ?, P> parameter,
            T element) {
        this.parameterProvider.getMutableIterableParameter(parameter)
                .removeElement(element);
    }

    @Override
    public <K extends Comparable<K>, V, VM> void putElement(
            MutableMapParamId<K, V, VM, P> parameter,
            K key,
            VM value) {
        this.parameterProvider.getMutableMapParameter(parameter)
                .putElement(key, value);
    }

    /**
     * Returns whatever the map parameter gives back for the removed key.
     */
    @Override
    public <K extends Comparable<K>, V, VM> VM removeElement(
            MutableMapParamId<K, V, VM, P> parameter,
            K key) {
        return this.parameterProvider.getMutableMapParameter(parameter)
                .removeElement(key);
    }
}
