/*
 * Keeps one parameter object per identifier of a parameter set in an enum-keyed map. The map is
 * built once in the constructor through getParameterInstantiations and instantiateParameter. Every
 * read, iterable, map and mutable accessor looks the identifier up through getParameter and casts
 * the result. Each observable parameter gets the shared parameterObserver, which turns a parameter
 * change into parametersChanged on the base model so that the model's observers learn which
 * identifier changed. Access grants go to managers supplied by subclasses, and destroy detaches
 * and destroys the parameters before the base class releases its observers.
 */
package com.quatetix.mscope.commonviewer.common.modelng.model;

import com.quatetix.mscope.common.observer.NoParameterObserver;
import com.quatetix.mscope.common.util.CollectionUtil;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGClient;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteClient;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.MutableParam;
import com.quatetix.mscope.commonviewer.common.modelng.MutableParamId;
import com.quatetix.mscope.commonviewer.common.modelng.Param;
import com.quatetix.mscope.commonviewer.common.modelng.ParamId;
import com.quatetix.mscope.commonviewer.common.modelng.ParamSet;
import com.quatetix.mscope.commonviewer.common.modelng.model.access.ModelReadAccessManager;
import com.quatetix.mscope.commonviewer.common.modelng.model.access.ModelWriteAccessManager;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.ManageableParam;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.ObservableParameter;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.iterable.IterableParam;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.iterable.IterableParamId;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.iterable.MutableIterableParam;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.iterable.MutableIterableParamId;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.map.MapParam;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.map.MapParamId;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.map.MutableMapParam;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.map.MutableMapParamId;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

/**
 * Abstract UI data model implementation; contains parameters and supports
 * notification of changes.
 *
 *
 * @param <P>
 *            enumeration of model parameter identifiers
 */
public abstract class AbstractDataModelNGImpl<P extends Enum<P>> extends AbstractModelNGImpl<P>
    implements ManageableModelNG<P>, MutableModelNG<P>, MutableModelParameterProvider<P> {

    /**
     * Set given at construction; getParameterSet returns it as is, and lookups use the parameters
     * map instead.
     */
    private final ParamSet<P> parameterSet;

    /**
     * Parameters keyed by enum identifier, assigned once in the constructor; an identifier missing
     * from the construction set has no entry and fails in getParameter.
     */
    private final Map<P, ManageableParam<?, P>> parameters;

    /**
     * Instantiates a new abstract data model impl without default value provider.
     *
     * @param parameterSet
     *            parameter set of supported parameters
     */
    public AbstractDataModelNGImpl(final ParamSet<P> parameterSet) {
        // A null provider makes instantiateParameter call each identifier's no-argument
        // instantiate.
        this(parameterSet, null);
    }

    /**
     * Instantiates a new abstract data model impl.
     *
     * @param parameterSet
     *            parameter set of supported parameters
     * @param defaultValueProvider
     *            provider of default values
     */
    public AbstractDataModelNGImpl(final ParamSet<P> parameterSet,
        final ModelParameterDefaultValueProvider<P> defaultValueProvider) {
        this.parameterSet = parameterSet;
        // parameterObserver's field initializer has already run at this point, so the observer
        // registered below is non-null; subclass fields, however, are not yet initialized when an
        // override of these factory methods runs.
        parameters = getParameterInstantiations(parameterSet, defaultValueProvider);
    }

    /**
     * Creates a parameter for each identifier of the set and registers the change
     * observer with every observable one.
     *
     * @param parameterSet
     *            parameter set of supported parameters
     * @param defaultValueProvider
     *            provider of default values, may be null
     * @return the created parameters by identifier
     */
    protected EnumMap<P, ManageableParam<?, P>> getParameterInstantiations(final ParamSet<P> parameterSet,
        final ModelParameterDefaultValueProvider<P> defaultValueProvider) {
        // Parameters are collected in a HashMap and then copied into an EnumMap; if two ids in the
        // set share an identifier, only the parameter created last is kept.
        final Map<P, ManageableParam<?, P>> _parameters = new HashMap<P, ManageableParam<?, P>>();
        for (final ParamId<?, P> p : parameterSet) {
            final ManageableParam<?, P> parameter = instantiateParameter(p, defaultValueProvider);
            // Non-observable parameters are still stored, but their changes never produce a model
            // update.
            if (parameter instanceof ObservableParameter<?, ?>) {
                ((ObservableParameter) parameter).addObserver(parameterObserver);
            }
            _parameters.put(p.getIdentifier(), parameter);
        }
        // The copy keeps entries in ordinal order; for an empty set, EnumMap's copy constructor
        // receives an empty non-EnumMap and throws IllegalArgumentException.
        return new EnumMap<P, ManageableParam<?, P>>(_parameters);
    }

    /**
     * Instantiate parameter.
     *
     * @param <T>
     *            the generic type
     * @param paramId
     *            the param id
     * @param defaultValueProvider
     *            the default value provider
     * @return the manageable param
     */
    protected <T> ManageableParam<T, P> instantiateParameter(final ParamId<T, P> paramId,
        final ModelParameterDefaultValueProvider<P> defaultValueProvider) {
        // With a provider, the default it returns for this id is passed to instantiate; without
        // one, the id's no-argument instantiate sets the starting state.
        return defaultValueProvider != null ? paramId.instantiate(defaultValueProvider.<T> getDefaultValueFor(paramId))
            : paramId.<T> instantiate();
    }

    @Override
    public void destroy() {
        try {
            // The observer is removed before each parameter is destroyed, so a notification sent
            // during that parameter's teardown no longer reaches this model.
            for (final ManageableParam<?, P> parameter : parameters.values()) {
                if (parameter instanceof ObservableParameter<?, ?>) {
                    ((ObservableParameter) parameter).removeObserver(parameterObserver);
                }
                parameter.destroy();
            }
            parameterObserver = null;
        } finally {
            // Runs even when a parameter's destroy throws, so the base class observers are always
            // released.
            super.destroy();
        }
    }

    /**
     * @return the {@link ModelReadAccessManager} of this model
     */
    protected abstract ModelReadAccessManager<P> getReadAccessManager();

    /**
     * @return the {@link ModelWriteAccessManager} of this model
     */
    protected abstract ModelWriteAccessManager<P> getWriteAccessManager();

    @Override
    public boolean isLocked() {
        // Returns false regardless of any write access handed out through the write access
        // manager.
        return false;
    }

    @Override
    public void giveWriteAccessTo(final ModelNGWriteClient<P> client) {
        final ModelWriteAccessManager<P> _writeAccessManager = getWriteAccessManager();
        // A subclass returning null here turns the grant into a silent no-op; no exception is
        // raised.
        if (_writeAccessManager != null) {
            _writeAccessManager.giveWriteAccessTo(client);
        }
    }

    @Override
    public void giveAccessTo(final ModelNGClient<P> client) {
        final ModelReadAccessManager<P> _readAccessManager = getReadAccessManager();
        // As with write access, a null read access manager means the client is simply not
        // registered.
        if (_readAccessManager != null) {
            _readAccessManager.giveAccessTo(client);
        }
    }

    @Override
    public ParamSet<P> getParameterSet() {
        return parameterSet;
    }

    /* ######### read parameter value access ######### */

    @SuppressWarnings("unchecked")
    @Override
    public <T> Param<T, P> getParameter(final ParamId<T, P> parameter) {
        // The lookup uses the enum constant rather than the id object, so any id carrying the same
        // identifier retrieves the same parameter.
        final Param<?, P> _parameter = parameters.get(parameter.getIdentifier());
        if (_parameter != null) {
            // Unchecked cast: T comes from the caller's id, and a mismatch appears only later as a
            // ClassCastException where the value is used.
            return (Param<T, P>) _parameter;
        }
        // Each typed accessor in this class goes through getParameter, so all of them throw this
        // exception for identifiers outside the construction set.
        throw new IllegalArgumentException("Parameter " + parameter.getIdentifier() + " is not served by this model.");
    }

    @Override
    public boolean hasValue(final ParamId<?, P> parameter) {
        return getParameter(parameter).hasValue();
    }

    @Override
    public <T> T getValue(final ParamId<T, P> parameter) {
        return getParameter(parameter).getValue();
    }

    /* ######### mutable parameter value access ######### */

    @SuppressWarnings("unchecked")
    @Override
    public <T, TM> MutableParam<T, TM, P> getMutableParameter(final MutableParamId<T, TM, P> parameter) {
        // The cast to the erased MutableParam is checked at runtime, so a stored parameter that is
        // not mutable throws ClassCastException here.
        return (MutableParam<T, TM, P>) getParameter(parameter);
    }

    /* ######### read iterable parameter value access ######### */

    @Override
    public int getElementCount(final IterableParamId<?, P> parameter) {
        // Goes through getIterableParameter, so the same missing-identifier exception and runtime
        // cast apply.
        return getIterableParameter(parameter).getElementCount();
    }

    @Override
    public <T> boolean containsElement(final IterableParamId<T, P> parameter, final T element) {
        return getIterableParameter(parameter).containsElement(element);
    }

    @Override
    public <T> T getElementAt(final IterableParamId<T, P> parameter, final int position) {
        // Handling of an out-of-range position is left to the iterable parameter.
        return getIterableParameter(parameter).getElementAt(position);
    }

    @Override
    public <T> T getElementAt(final IterableParamId<T, P> parameter, final int position, final T defaultValue) {
        return getIterableParameter(parameter).getElementAt(position, defaultValue);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> IterableParam<T, P> getIterableParameter(final IterableParamId<T, P> parameter) {
        // Cast checked against IterableParam; a parameter of another kind throws
        // ClassCastException.
        return (IterableParam<T, P>) getParameter(parameter);
    }

    /* ######### mutable iterable parameter value access ######### */

    @SuppressWarnings("unchecked")
    @Override
    public <T, TM> MutableIterableParam<T, TM, P> getMutableIterableParameter(
        final MutableIterableParamId<T, TM, P> parameter) {
        return (MutableIterableParam<T, TM, P>) getParameter(parameter);
    }

    /* ######### read map parameter value access ######### */

    @Override
    public <K extends Comparable<K>> boolean containsKey(final MapParamId<K, ?, P> parameter, final K key) {
        // Map reads follow the same path: lookup, cast to MapParam, then delegation.
        return getMapParameter(parameter).containsKey(key);
    }

    @Override
    public <K extends Comparable<K>, V> V getValue(final MapParamId<K, V, P> parameter, final K key) {
        return getMapParameter(parameter).getValue(key);
    }

    @Override
    public <K extends Comparable<K>> Iterable<K> getKeys(final MapParamId<K, ?, P> parameter) {
        return getMapParameter(parameter).getKeys();
    }

    @Override
    public <K extends Comparable<K>, V> Iterable<V> getValues(final MapParamId<K, V, P> parameter) {
        return getMapParameter(parameter).getValues();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <K extends Comparable<K>, V> MapParam<K, V, P> getMapParameter(final MapParamId<K, V, P> parameter) {
        return (MapParam<K, V, P>) getParameter(parameter);
    }

    /* ######### mutable map parameter value access ######### */

    @SuppressWarnings("unchecked")
    @Override
    public <K extends Comparable<K>, V, VM> MutableMapParam<K, V, VM, P> getMutableMapParameter(
        final MutableMapParamId<K, V, VM, P> parameter) {
        // Cast checked against the erased MutableMapParam type.
        return (MutableMapParam<K, V, VM, P>) getParameter(parameter);
    }

    /**
     * Forwards changes of observable parameters as model updates.
     */
    private NoParameterObserver<ObservableParameter<?, P>> parameterObserver = new NoParameterObserver<ObservableParameter<?, P>>() {

        @Override
        public void observableUpdate(final ObservableParameter<?, P> observable) {
            // Passes exactly one id, so the base sends a single-parameter update that matches
            // queries by reference; observers must therefore query with the same id instance that
            // the parameter reports.
            parametersChanged(observable.getIdentifier());
        }

    };

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(getClass().getSimpleName()).append(" {").append("parameters: ");
        // Parameters appear in enum ordinal order because the map is an EnumMap.
        CollectionUtil.appendElements(parameters.values(), sb);
        sb.append('}');
        return sb.toString();
    }
}
