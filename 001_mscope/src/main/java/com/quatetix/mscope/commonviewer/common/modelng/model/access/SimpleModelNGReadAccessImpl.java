/*
 * Answers read queries by looking up the parameter in the provider on every call and delegating to
 * it, so nothing is cached and each answer reflects the provider's state at that moment. Plain,
 * iterable and map parameters are reached through separate provider lookups. The write access
 * classes extend this type to share these reads.
 */
package com.quatetix.mscope.commonviewer.common.modelng.model.access;

import com.quatetix.mscope.commonviewer.common.modelng.ModelNGAccess;
import com.quatetix.mscope.commonviewer.common.modelng.ParamId;
import com.quatetix.mscope.commonviewer.common.modelng.model.ModelParameterProvider;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.iterable.IterableParamId;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.map.MapParamId;

/**
 * A {@link ModelNGAccess} implementation that delegates all method calls
 * to a {@link ModelParameterProvider}.
 */
public class SimpleModelNGReadAccessImpl<P extends Enum<P>>
        implements ModelNGAccess<P> {

    /**
     * Used for every lookup; the write subclasses keep their own reference to the same provider
     * typed as mutable.
     */
    private final ModelParameterProvider<P> parameterProvider;

    public SimpleModelNGReadAccessImpl(
            ModelParameterProvider<P> parameterProvider) {
        this.parameterProvider = parameterProvider;
    }

    @Override
    public boolean hasValue(ParamId<?, P> parameter) {
        return this.parameterProvider.getParameter(parameter).hasValue();
    }

    @Override
    public <T> T getValue(ParamId<T, P> parameter) {
        return this.parameterProvider.getParameter(parameter).getValue();
    }

    @Override
    public int getElementCount(IterableParamId<?, P> parameter) {
        return this.parameterProvider.getIterableParameter(parameter)
                .getElementCount();
    }

    @Override
    public <T> boolean containsElement(IterableParamId<T, P> parameter, T element) {
        return this.parameterProvider.getIterableParameter(parameter)
                .containsElement(element);
    }

    /**
     * Position handling, including positions out of range, is left entirely to the iterable
     * parameter.
     */
    @Override
    public <T> T getElementAt(IterableParamId<T, P> parameter, int position) {
        return this.parameterProvider.getIterableParameter(parameter)
                .getElementAt(position);
    }

    /**
     * Passes the default through to the iterable parameter, which decides when it is returned.
     */
    @Override
    public <T> T getElementAt(
            IterableParamId<T, P> parameter,
            int position,
            T defaultValue) {
        return this.parameterProvider.getIterableParameter(parameter)
                .getElementAt(position, defaultValue);
    }

    @Override
    public <K extends Comparable<K>> boolean containsKey(
            MapParamId<K, ?, P> parameter,
            K key) {
        return this.parameterProvider.getMapParameter(parameter)
                .containsKey(key);
    }

    /**
     * Overloads getValue for map parameters; the map parameter resolves the key.
     */
    @Override
    public <K extends Comparable<K>, V> V getValue(
            MapParamId<K, V, P> parameter,
            K key) {
        return this.parameterProvider.getMapParameter(parameter).getValue(key);
    }

    /**
     * Passes on the map parameter's key iterable as it is; getValues does the same for values.
     */
    @Override
    public <K extends Comparable<K>> Iterable<K> getKeys(
            MapParamId<K, ?, P> parameter) {
        return this.parameterProvider.getMapParameter(parameter).getKeys();
    }

    @Override
    public <K extends Comparable<K>, V> Iterable<V> getValues(
            MapParamId<K, V, P> parameter) {
        return this.parameterProvider.getMapParameter(parameter).getValues();
    }
}
