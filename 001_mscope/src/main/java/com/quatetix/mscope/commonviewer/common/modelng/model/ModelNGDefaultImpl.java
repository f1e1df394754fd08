/*
 * Stands in as an empty, read-only model that holds no values and no observers. Every read returns
 * the parameter's own default, false, zero, null or an empty iterable. Every write is only logged
 * at info level and changes nothing. Read and write access are both granted by handing this same
 * object to the client. The only state kept is the parameter set given at construction.
 */
package com.quatetix.mscope.commonviewer.common.modelng.model;

import com.quatetix.mscope.common.observer.SingleParameterObserver;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGAccess;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGClient;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteAccess;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteClient;
import com.quatetix.mscope.commonviewer.common.modelng.ModelUpdate;
import com.quatetix.mscope.commonviewer.common.modelng.MutableParamId;
import com.quatetix.mscope.commonviewer.common.modelng.ParamId;
import com.quatetix.mscope.commonviewer.common.modelng.ParamSet;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.iterable.IterableParamId;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.iterable.MutableIterableParamId;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.map.MapParamId;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.map.MutableMapParamId;

import java.util.Collections;

import org.apache.log4j.Logger;

/**
 * Default implementation used as a default value of model proxy.
 */
public class ModelNGDefaultImpl<P extends Enum<P>> implements ManageableModelNG<P>, ModelNGAccess<P>,
        ModelNGWriteAccess<P> {

    /**
     * Shared by every instance and used only to record rejected write calls at info level.
     */
    private static final Logger LOGGER = Logger.getLogger(ModelNGDefaultImpl.class);

    /**
     * Returned by getParameterSet and printed by toString; nothing else in this class reads it.
     */
    private final ParamSet<P> parameterSet;

    public ModelNGDefaultImpl(ParamSet<P> parameterSet) {
        this.parameterSet = parameterSet;
    }

    /**
     * Nothing to release, since no values or observers are ever held.
     */
    @Override
    public void destroy() {
    }

    /**
     * Constant true, whatever calls came before.
     */
    @Override
    public boolean isLocked() {
        return true;
    }

    /**
     * Read access is granted at once by passing this object itself to the client, with no locking
     * step around the call.
     */
    @Override
    public void giveAccessTo(ModelNGClient<P> client) {
        client.accessModel(this);
    }

    /**
     * Write access hands over this same object, so every write the client makes ends in the
     * logging no-ops below.
     */
    @Override
    public void giveWriteAccessTo(ModelNGWriteClient<P> client) {
        client.accessMutableModel(this);
    }

    @Override
    public ParamSet<P> getParameterSet() {
        return parameterSet;
    }

    /**
     * Always false, since nothing is ever stored; a caller that reads anyway gets the parameter's
     * own default from getValue.
     */
    @Override
    public boolean hasValue(ParamId<?, P> parameter) {
        return false;
    }

    /**
     * Delegates to the parameter ID, so each parameter reads as the default it declares.
     */
    @Override
    public <T> T getValue(ParamId<T, P> parameter) {
        return parameter.getDefaultValue();
    }

    /**
     * Same as getValue, but the mutable form of the default, again supplied by the parameter ID
     * itself.
     */
    @Override
    public <T, TM> TM getMutableValue(MutableParamId<T, TM, P> parameter) {
        return parameter.getMutableDefaultValue();
    }

    /**
     * Logs the parameter and returns; the value argument is ignored and no observer is told.
     */
    @Override
    public <T, TM> void setValue(MutableParamId<T, TM, P> parameter, TM value) {
        LOGGER.info("Cannot alter parameters in default model implementation - setValue " + parameter);
    }

    @Override
    public <T, TM> void unsetValue(MutableParamId<T, TM, P> parameter) {
        LOGGER.info("Cannot alter parameters in default model implementation - unsetValue " + parameter);
    }

    @Override
    public void unsetAllValues() {
        LOGGER.info("Cannot alter parameters in default model implementation - unsetAllValues");
    }

    /**
     * Iterable parameters look empty here: a count of 0 and no element contained.
     */
    @Override
    public int getElementCount(IterableParamId<?, P> parameter) {
        return 0;
    }

    @Override
    public <T> boolean containsElement(IterableParamId<T, P> parameter, T element) {
        return false;
    }

    /**
     * With a count of 0 no position is valid, so every index, 0 included, throws
     * IndexOutOfBoundsException; the overload below returns the caller's fallback instead.
     */
    @Override
    public <T> T getElementAt(IterableParamId<T, P> parameter, int position) {
        throw new IndexOutOfBoundsException();
    }

    @Override
    public <T> T getElementAt(IterableParamId<T, P> parameter, int position, T defaultValue) {
        return defaultValue;
    }

    @Override
    public <TM> void addElement(MutableIterableParamId<?, TM, P> parameter, TM element) {
        LOGGER.info("Cannot alter parameters in default model implementation - addElement " + parameter);
    }

    @Override
    public <T> void removeElement(MutableIterableParamId<T, ?, P> parameter, T element) {
        LOGGER.info("Cannot alter parameters in default model implementation - removeElement " + parameter);
    }

    /**
     * Map parameters look empty too: no key is contained, and a key lookup yields null.
     */
    @Override
    public <K extends Comparable<K>> boolean containsKey(MapParamId<K, ?, P> parameter, K key) {
        return false;
    }

    @Override
    public <K extends Comparable<K>, V> V getValue(MapParamId<K, V, P> parameter, K key) {
        return null;
    }

    /**
     * Empty lists from Collections, so callers can iterate without a null check.
     */
    @Override
    public <K extends Comparable<K>> Iterable<K> getKeys(MapParamId<K, ?, P> parameter) {
        return Collections.emptyList();
    }

    @Override
    public <K extends Comparable<K>, V> Iterable<V> getValues(MapParamId<K, V, P> parameter) {
        return Collections.emptyList();
    }

    @Override
    public <K extends Comparable<K>, V, VM> void putElement(MutableMapParamId<K, V, VM, P> parameter, K key, VM value) {
        LOGGER.info("Cannot alter parameters in default model implementation - putElement " + parameter);
    }

    /**
     * Logs like the other writes and returns null, as no element under the key was there to
     * remove.
     */
    @Override
    public <K extends Comparable<K>, V, VM> VM removeElement(MutableMapParamId<K, V, VM, P> parameter, K key) {
        LOGGER.info("Cannot alter parameters in default model implementation - removeElement " + parameter);
        return null;
    }

    /**
     * Observers are neither stored nor notified, because this model never changes; removeObserver
     * is likewise a no-op.
     */
    @Override
    public void addObserver(SingleParameterObserver<ModelNG<P>, ModelUpdate<P>> observer) {
    }

    @Override
    public void removeObserver(SingleParameterObserver<ModelNG<P>, ModelUpdate<P>> observer) {
    }

    /**
     * Prints the class name and the parameter set, as ModelNGDefaultImpl {parameterSet: ...}.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ModelNGDefaultImpl {");
        sb.append("parameterSet: ").append(parameterSet);
        sb.append('}');
        return sb.toString();
    }
}
