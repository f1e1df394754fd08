/*
 * Mutable counterpart of the read-only proxy. Reads, and writes made through giveWriteAccessTo, go
 * to the plugged-in mutable model, or, when none is set, to a private default model that only logs
 * writes. Swapping the target moves the observer registration and notifies observers with the
 * whole parameter set. Updates from the target are relayed unchanged.
 */
package com.quatetix.mscope.commonviewer.common.modelng.model;

import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGObserver;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteClient;
import com.quatetix.mscope.commonviewer.common.modelng.ModelUpdate;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.ParamSet;

/**
 * Implementation of mutable model proxy
 */
public class MutableModelNGProxyImpl<P extends Enum<P>> extends AbstractModelNGProxy<P> implements MutableModelNG<P>,
        ModelNGObserver<P>, MutableModelNGProxy<P> {

    private final MutableModelNG<P> defaultModel;
    private MutableModelNG<P> proxiedModel;

    public MutableModelNGProxyImpl(ParamSet<P> parameterSet) {
        super(parameterSet);
        defaultModel = new ModelNGDefaultImpl<>(parameterSet);
        // No observer is added to the default model, whose addObserver does nothing anyway.
        proxiedModel = defaultModel;
    }

    @Override
    public void setProxiedValue(MutableModelNG<P> value) {
        // Setting the current target again is ignored; null resets to the default model.
        if (value != proxiedModel) {
            proxiedModel.removeObserver(this);
            if (value != null) {
                proxiedModel = value;
                value.addObserver(this);
            } else {
                proxiedModel = defaultModel;
            }
            notifyObservers();
        }
    }

    @Override
    public MutableModelNG<P> unsetProxiedValue() {
        // Returns the target from before the reset, which is the default model if none was set.
        final MutableModelNG<P> _value = getProxiedValue();
        setProxiedValue(null);
        return _value;
    }

    @Override
    public MutableModelNG<P> getProxiedValue() {
        return proxiedModel;
    }

    @Override
    public ModelNG<P> getProxiedModel() {
        return proxiedModel;
    }

    @Override
    public boolean hasProxiedValue() {
        // True only when a model other than the private default is plugged in.
        return proxiedModel != defaultModel;
    }

    @Override
    public MutableModelNG<P> asValue() {
        return this;
    }

    @Override
    public void giveWriteAccessTo(ModelNGWriteClient<P> client) {
        // Write clients go straight to the current target, so writes made while unset reach the
        // logging default model.
        proxiedModel.giveWriteAccessTo(client);
    }

    @Override
    public void observableUpdate(ModelNG<P> model, ModelUpdate<P> update) {
        notifyObservers(update);
    }

    private void notifyObservers() {
        notifyObservers(getParameterSet());
    }

}
