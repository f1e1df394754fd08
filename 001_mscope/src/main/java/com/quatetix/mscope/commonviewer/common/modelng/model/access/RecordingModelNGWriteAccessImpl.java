/*
 * Writes through to the provider's mutable parameters while recording, in a set, the identifier of
 * each parameter that was written, so a manager can send one notification once a client finishes.
 * The record is filled by recordParameterChange and read through hasAccessedParameters and
 * getAccessedParameters. It is never cleared, so it keeps growing across all writes made through
 * one instance.
 */
package com.quatetix.mscope.commonviewer.common.modelng.model.access;

import com.quatetix.mscope.common.util.ObjectUtil;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteAccess;
import com.quatetix.mscope.commonviewer.common.modelng.MutableParam;
import com.quatetix.mscope.commonviewer.common.modelng.MutableParamId;
import com.quatetix.mscope.commonviewer.common.modelng.Param;
import com.quatetix.mscope.commonviewer.common.modelng.ParamId;
import com.quatetix.mscope.commonviewer.common.modelng.model.MutableModelParameterProvider;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.iterable.MutableIterableParam;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.iterable.MutableIterableParamId;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.map.MutableMapParam;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.map.MutableMapParamId;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

public class RecordingModelNGWriteAccessImpl<P extends Enum<P>>
        extends SimpleModelNGReadAccessImpl<P>
        implements ModelNGWriteAccess<P> {

    protected final MutableModelParameterProvider<P> modelParameterProvider;

    /**
     * Identifiers of parameters written so far: a LinkedHashSet when order is kept, giving
     * first-write order, otherwise a HashSet with no defined order.
     */
    private final Set<ParamId<?, P>> accessedParameters;


    public RecordingModelNGWriteAccessImpl(
            MutableModelParameterProvider<P> modelParameterProvider) {
        this(modelParameterProvider, false);
    }

    /**
     * With keepOrder set, writes to A, then B, then A again yield the array [A, B]; without it the
     * two may come out in either order.
     */
    public RecordingModelNGWriteAccessImpl(
            MutableModelParameterProvider<P> modelParameterProvider,
            boolean keepOrder) {
        super(modelParameterProvider);
        this.accessedParameters =
                keepOrder ? new LinkedHashSet<>() : new HashSet<>();
        this.modelParameterProvider = modelParameterProvider;
    }

    @Override
    public <T, TM> TM getMutableValue(
            MutableParamId<T, TM, P> parameter) {
        return this.modelParameterProvider.getMutableParameter(parameter)
                .getMutableValue();
    }

    /**
     * The change is recorded before the value is stored, and only when ObjectUtil.isEqual reports
     * the new value differs from the current one, so rewriting an equal value leaves the record
     * untouched.
     */
    @Override
    public <T, TM> void setValue(
            MutableParamId<T, TM, P> parameter,
            TM value) {
        MutableParam<T, TM, P> param =
                this.modelParameterProvider.getMutableParameter(parameter);
        T oldValue = param.getValue();
        if(!ObjectUtil.isEqual(value, oldValue)) {
            this.recordParameterChange(param);
            param.setValue(value);
        }
    }

    /**
     * Records only parameters that had a value; unsetting an already unset parameter does not
     * count as a change.
     */
    @Override
    public <T, TM> void unsetValue(
            MutableParamId<T, TM, P> parameter) {
        MutableParam<?, ?, P> param =
                this.modelParameterProvider.getMutableParameter(parameter);
        if(param.hasValue()) {
            this.recordParameterChange(param);
            param.unsetValue();
        }
    }

    /**
     * Each mutable parameter goes through unsetValue, so only those that had a value enter the
     * record.
     */
    @Override
    public void unsetAllValues() {
        for(ParamId<?, P> parameter : this.modelParameterProvider.getParameterSet()) {
            if(parameter instanceof MutableParamId) {
                this.unsetValue((MutableParamId)parameter);
            }
        }
    }

    /**
     * Element and map writes are recorded unconditionally, before the mutation, with no check that
     * the collection or map actually changes.
     */
    @Override
    public <TM> void addElement(
            MutableIterableParamId<?, TM, P> parameter,
            TM element) {
        MutableIterableParam<?, TM, P> param =
                this.modelParameterProvider.getMutableIterableParameter(
                        parameter);
        this.recordParameterChange(param);
        param.addElement(element);
    }

    @Override
    public <T> void removeElement(
            MutableIterableParamId<T, ?, P> parameter,
            T element) {
        MutableIterableParam<T, ?, P> param =
                this.modelParameterProvider.getMutableIterableParameter(
                        parameter);
        this.recordParameterChange(param);
        param.removeElement(element);
    }

    @Override
    public <K extends Comparable<K>, V, VM> void putElement(
            MutableMapParamId<K, V, VM, P> parameter,
            K key,
            VM value) {
        MutableMapParam<K, ?, VM, P> param =
                this.modelParameterProvider.getMutableMapParameter(
                        parameter);
        this.recordParameterChange(param);
        param.putElement(key, value);
    }

    @Override
    public <K extends Comparable<K>, V, VM> VM removeElement(
            MutableMapParamId<K, V, VM, P> parameter,
            K key) {
        MutableMapParam<K, ?, VM, P> param =
                this.modelParameterProvider.getMutableMapParameter(
                        parameter);
        this.recordParameterChange(param);
        return param.removeElement(key);
    }

    /**
     * Takes the identifier from the parameter object itself; since the set holds each identifier
     * once, repeated writes to one parameter produce a single entry.
     */
    private <T> void recordParameterChange(
            Param<T, P> parameter) {
        ParamId<?, P> id = parameter.getIdentifier();
        if(!accessedParameters.contains(id)) {
            this.accessedParameters.add(id);
        }
    }

    public boolean hasAccessedParameters() {
        return !this.accessedParameters.isEmpty();
    }

    /**
     * Builds a new array on each call, which is empty when nothing was written; callers here check
     * hasAccessedParameters first so an empty batch is never sent.
     */
    public ParamId<?, P>[] getAccessedParameters() {
        return this.accessedParameters.toArray(
                new ParamId[this.accessedParameters.size()]);
    }
}
