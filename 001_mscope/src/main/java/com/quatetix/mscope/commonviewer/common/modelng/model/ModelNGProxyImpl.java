/*
 * Forwards model reads to the currently plugged-in model, or to a default model when none is set,
 * and relays that model's updates to its own observers. setProxiedValue swaps the target, moves
 * the observer registration from the old model to the new one and announces the whole parameter
 * set as changed.
 */
package com.quatetix.mscope.commonviewer.common.modelng.model;

import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGObserver;
import com.quatetix.mscope.commonviewer.common.modelng.ModelUpdate;
import com.quatetix.mscope.commonviewer.common.modelng.ParamSet;

/**
 * Implementation of model proxy.
 */
public class ModelNGProxyImpl<P extends Enum<P>> extends AbstractModelNGProxy<P> implements ModelNG<P>, ModelNGObserver<P>,
        ManageableModelNGProxy<P> {

    private final ModelNG<P> defaultModel;
    private ModelNG<P> proxiedModel;

    public ModelNGProxyImpl(ParamSet<P> parameterSet) {
        this(parameterSet, new ModelNGDefaultImpl<>(parameterSet));
    }

    public ModelNGProxyImpl(ParamSet<P> parameterSet, ModelNG<P> defaultValue) {
        super(parameterSet);
        this.defaultModel = defaultValue;
        this.proxiedModel = defaultModel;
        proxiedModel.addObserver(this);
    }

    @Override
    public void destroy() {
        // The finally block runs the inherited clean-up even if unregistering from the target
        // throws.
        try {
            proxiedModel.removeObserver(this);
        } finally {
            super.destroy();
        }
    }

    @Override
    public void setProxiedValue(ModelNG<P> value) {
        // Identity check: setting the current target again does nothing and sends no notification;
        // null falls back to the default model.
        if (value != proxiedModel) {
            proxiedModel.removeObserver(this);
            if (value != null) {
                proxiedModel = value;
                value.addObserver(this);
            } else {
                proxiedModel = defaultModel;
            }
            // After a swap, observers hear that the whole parameter set changed, since any value
            // may now differ.
            notifyObservers();
        }
    }

    @Override
    public ModelNG<P> unsetProxiedValue() {
        // Captured before the reset, so the caller gets the removed model, or the default model if
        // none was set.
        final ModelNG<P> _value = getProxiedValue();
        setProxiedValue(null);
        return _value;
    }

    @Override
    public ModelNG<P> getProxiedValue() {
        return proxiedModel;
    }

    @Override
    protected ModelNG<P> getProxiedModel() {
        return proxiedModel;
    }

    @Override
    public boolean hasProxiedValue() {
        // Reference comparison: true only when the target is some instance other than the default
        // model.
        return proxiedModel != defaultModel;
    }

    @Override
    public ModelNG<P> asValue() {
        return this;
    }

    @Override
    public void observableUpdate(ModelNG<P> model, ModelUpdate<P> update) {
        notifyObservers(update);
    }

    private void notifyObservers() {
        notifyObservers(getParameterSet());
    }
}
