/*
 * Writes straight through to the provider's mutable parameters and reports each effective change
 * to the change target at once, one parameter per notification. Value writes pass an equality
 * check first, so writing the current value again or unsetting an unset parameter stays silent.
 * Element and map writes always notify. Reads are inherited from the plain read access over the
 * same provider.
 */
package com.quatetix.mscope.commonviewer.common.modelng.model.access;

import com.quatetix.mscope.common.util.ObjectUtil;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteAccess;
import com.quatetix.mscope.commonviewer.common.modelng.MutableParam;
import com.quatetix.mscope.commonviewer.common.modelng.MutableParamId;
import com.quatetix.mscope.commonviewer.common.modelng.ParamId;
import com.quatetix.mscope.commonviewer.common.modelng.model.MutableModelParameterProvider;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.iterable.MutableIterableParamId;
import com.quatetix.mscope.commonviewer.common.modelng.parameter.map.MutableMapParamId;

public class NotifyingModelNGWriteAccessImpl<P extends Enum<P>>
        extends SimpleModelNGReadAccessImpl<P>
        implements ModelNGWriteAccess<P> {

    private final MutableModelParameterProvider<P> parameterProvider;
    private final ParameterChangeTarget<P> changeTarget;

    public NotifyingModelNGWriteAccessImpl(
            MutableModelParameterProvider<P> parameterProvider,
            ParameterChangeTarget<P> changeTarget) {
        super(parameterProvider);
        this.parameterProvider = parameterProvider;
        this.changeTarget = changeTarget;
    }

    @Override
    public <T, TM> TM getMutableValue(MutableParamId<T, TM, P> parameter) {
        return this.parameterProvider.getMutableParameter(parameter)
                .getMutableValue();
    }

    /**
     * The notification comes only after the new value is stored, so the target reads the updated
     * state; if ObjectUtil.isEqual reports the value equals the current one, nothing is stored or
     * sent.
     */
    @Override
    public <T, TM> void setValue(
            MutableParamId<T, TM, P> parameter,
            TM value) {
        MutableParam<?, TM, P> param =
                this.parameterProvider.getMutableParameter(parameter);
        if(!ObjectUtil.isEqual(value, param.getValue())) {
            param.setValue(value);
            this.changeTarget.parametersChanged(parameter);
        }
    }

    /**
     * Skips both the unset and the notification when the parameter has no value.
     */
    @Override
    public <T, TM> void unsetValue(MutableParamId<T, TM, P> parameter) {
        MutableParam<?, ?, P> param =
                this.parameterProvider.getMutableParameter(parameter);
        if(param.hasValue()) {
            param.unsetValue();
            this.changeTarget.parametersChanged(parameter);
        }
    }

    /**
     * Routes every mutable parameter through unsetValue, so each one that had a value triggers its
     * own notification; three set parameters give three separate parametersChanged calls.
     */
    @Override
    public void unsetAllValues() {
        for(ParamId<?, P> parameter : this.parameterProvider.getParameterSet()) {
            if(parameter instanceof MutableParamId) {
                this.unsetValue((MutableParamId)parameter);
            }
        }
    }

    /**
     * Notifies unconditionally after the add, with no check that the collection actually changed.
     */
    @Override
    public <TM> void addElement(
            MutableIterableParamId<?, TM, P> parameter,
            TM element) {
        this.parameterProvider.getMutableIterableParameter(parameter)
                .addElement(element);
        this.changeTarget.parametersChanged(parameter);
    }

    @Override
    public <T> void removeElement(
            MutableIterableParamId<T, ?, P> parameter,
            T element) {
        this.parameterProvider.getMutableIterableParameter(parameter)
                .removeElement(element);
        this.changeTarget.parametersChanged(parameter);
    }

    @Override
    public <K extends Comparable<K>, V, VM> void putElement(
            MutableMapParamId<K, V, VM, P> parameter,
            K key,
            VM value) {
        this.parameterProvider.getMutableMapParameter(parameter)
                .putElement(key, value);
        this.changeTarget.parametersChanged(parameter);
    }

    /**
     * Notifies even when the key was absent, then returns whatever the map parameter gave back for
     * the removed key.
     */
    @Override
    public <K extends Comparable<K>, V, VM> VM removeElement(
            MutableMapParamId<K, V, VM, P> parameter,
            K key) {
        VM value = this.parameterProvider.getMutableMapParameter(parameter)
                .removeElement(key);
        this.changeTarget.parametersChanged(parameter);
        return value;
    }
}
