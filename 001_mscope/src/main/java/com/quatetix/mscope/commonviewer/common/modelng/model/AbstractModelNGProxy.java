/*
 * Answers each model read by forwarding it to whatever model getProxiedModel returns at that
 * moment. It keeps its own parameter set and inherits observer handling from the base model.
 * Because the proxied model is fetched anew on every call, a subclass can swap it between calls.
 * This class registers no observer on the proxied model, so forwarding that model's updates is
 * left to subclasses.
 */
package com.quatetix.mscope.commonviewer.common.modelng.model;

import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGClient;
import com.quatetix.mscope.commonviewer.common.modelng.ParamId;
import com.quatetix.mscope.commonviewer.common.modelng.ParamSet;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.iterable.IterableParamId;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.map.MapParamId;

/**
 * Model base that delegates read access to a proxied model.
 *
 *
 * @param <P> enumeration of model parameter identifiers
 */
abstract class AbstractModelNGProxy<P extends Enum<P>> extends AbstractModelNGImpl<P> {

    /**
     * @return the Model to proxy
     */
    protected abstract ModelNG<P> getProxiedModel();

    /**
     * Instantiates a new abstract model proxy
     *
     * @param parameterSet the param set
     */
    protected AbstractModelNGProxy(final ParamSet<P> parameterSet) {
        // Held separately from the proxied model, so getParameterSet stays fixed while the proxied
        // model changes.
        this.parameterSet = parameterSet;
    }

    private final ParamSet<P> parameterSet;

    @Override
    public ParamSet<P> getParameterSet() {
        return parameterSet;
    }

    @Override
    public void giveAccessTo(final ModelNGClient<P> client) {
        // The grant goes to the model proxied at this moment; this class does not repeat it when
        // the proxied model is later replaced.
        getProxiedModel().giveAccessTo(client);
    }

    @Override
    public boolean isLocked() {
        // The lock state comes from the proxied model, so it can differ between calls if that
        // model is swapped.
        return getProxiedModel().isLocked();
    }

    @Override
    public boolean hasValue(final ParamId<?, P> parameter) {
        // Each read calls getProxiedModel again, so two consecutive reads can be answered by
        // different models when a swap happens between them.
        return getProxiedModel().hasValue(parameter);
    }

    @Override
    public <T> T getValue(final ParamId<T, P> parameter) {
        return getProxiedModel().getValue(parameter);
    }

    @Override
    public int getElementCount(final IterableParamId<?, P> parameter) {
        return getProxiedModel().getElementCount(parameter);
    }

    @Override
    public <T> boolean containsElement(final IterableParamId<T, P> parameter, final T element) {
        return getProxiedModel().containsElement(parameter, element);
    }

    @Override
    public <T> T getElementAt(final IterableParamId<T, P> parameter, final int position) {
        return getProxiedModel().getElementAt(parameter, position);
    }

    @Override
    public <T> T getElementAt(final IterableParamId<T, P> parameter, final int position, final T defaultValue) {
        return getProxiedModel().getElementAt(parameter, position, defaultValue);
    }

    @Override
    public <K extends Comparable<K>> boolean containsKey(final MapParamId<K, ?, P> parameter, final K key) {
        return getProxiedModel().containsKey(parameter, key);
    }

    @Override
    public <K extends Comparable<K>, V> V getValue(final MapParamId<K, V, P> parameter, final K key) {
        return getProxiedModel().getValue(parameter, key);
    }

    @Override
    public <K extends Comparable<K>> Iterable<K> getKeys(final MapParamId<K, ?, P> parameter) {
        return getProxiedModel().getKeys(parameter);
    }

    @Override
    public <K extends Comparable<K>, V> Iterable<V> getValues(final MapParamId<K, V, P> parameter) {
        return getProxiedModel().getValues(parameter);
    }

    @Override
    public String toString() {
        // Prints the proxied model's own toString rather than this proxy's parameter set.
        return new StringBuilder().append(getClass().getSimpleName()).append(" {").append("getProxiedModel(): ")
            .append(getProxiedModel()).append('}').toString();
    }

}
