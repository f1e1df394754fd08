package com.quatetix.mscope.commonviewer.common.modelng.model;

import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.ProviderObserver;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGObserver;
import com.quatetix.mscope.commonviewer.common.modelng.ModelUpdate;
import com.quatetix.mscope.commonviewer.common.modelng.ParamSet;

/**
 * ModelNG proxy that follows the model of an active model provider and falls back
 * to a default model when no model is active
 *
 *
 * @param <P> the specific parameter enumeration type
 */
public class AutoModelNGProxy<P extends Enum<P>> extends AbstractModelNGProxy<P> {

    private final ObservableProvider<ModelNG<P>> activeModelProvider;

    private final ModelNG<P> defaultModel;

    /**
     * Volatile so delegated reads see the latest switch. Never null, since null from the provider
     * maps to the default model.
     */
    private volatile ModelNG<P> proxiedModel;

    /**
     * Instantiates a new automatic model proxy.
     *
     * @param parameterSet the parameter set
     * @param activeModelProvider the active model provider
     */
    public AutoModelNGProxy(final ParamSet<P> parameterSet, final ObservableProvider<ModelNG<P>> activeModelProvider) {
        this(parameterSet, activeModelProvider, new ModelNGDefaultImpl<>(parameterSet));
    }

    /**
     * Instantiates a new automatic model proxy.
     *
     * @param parameterSet the parameter set
     * @param activeModelProvider the active model provider
     * @param defaultModel the default model
     */
    public AutoModelNGProxy(final ParamSet<P> parameterSet, final ObservableProvider<ModelNG<P>> activeModelProvider,
            final ModelNG<P> defaultModel) {
        super(parameterSet);
        this.activeModelProvider = activeModelProvider;
        this.defaultModel = defaultModel;
        // Starts on the default model; the provider's current model is picked up only with its
        // next update.
        proxiedModel = defaultModel;
        activeModelProvider.addObserver(activeModelObserver);
        // defaultModel must not be null: it is dereferenced here.
        proxiedModel.addObserver(modelObserver);
    }

    @Override
    public void destroy() {
        try {
            activeModelProvider.removeObserver(activeModelObserver);
            activeModelObserver = null;
            // Detaches from whichever model is current, which may be the default.
            proxiedModel.removeObserver(modelObserver);
            modelObserver = null;
        } finally {
            super.destroy();
        }
    }

    @Override
    protected ModelNG<P> getProxiedModel() {
        return proxiedModel;
    }

    private void setProxiedValue(final ModelNG<P> value) {
        // Re-announcing the current model sends nothing.
        if (value != proxiedModel) {
            proxiedModel.removeObserver(modelObserver);
            if (value != null) {
                proxiedModel = value;
                value.addObserver(modelObserver);
            } else {
                proxiedModel = defaultModel;
                defaultModel.addObserver(modelObserver);
            }
            // Every value may differ after a switch, so the whole parameter set is reported as
            // changed.
            notifyObservers();
        }
    }

    private void notifyObservers() {
        notifyObservers(getParameterSet());
    }

    /**
     * Switches the proxied model when the active model changes.
     */
    private ProviderObserver<ModelNG<P>> activeModelObserver = new ProviderObserver<ModelNG<P>>() {

        @Override
        public void observableUpdate(final ObservableProvider<ModelNG<P>> observable, final ModelNG<P> parameter) {
            setProxiedValue(parameter);
        }
    };

    /**
     * Forwards updates of the proxied model to the observers of this proxy.
     */
    private ModelNGObserver<P> modelObserver = new ModelNGObserver<P>() {

        @Override
        public void observableUpdate(final ModelNG<P> model, final ModelUpdate<P> update) {
            // The proxied model's update is passed on unchanged, with this proxy as its source.
            AutoModelNGProxy.this.notifyObservers(update);
        }

    };

}
