/*
 * Creates model proxies for one parameter set. Every proxy it generates shares the single default
 * model built in the constructor. getDefaultValue returns that same instance, so a proxy with
 * nothing plugged in points at it.
 */
package com.quatetix.mscope.commonviewer.common.modelng.model;

import com.quatetix.mscope.commonviewer.common.ProxyGenerator;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.ParamSet;

/**
 * Generator of model proxy.
 */
public class ModelNGProxyGenerator<P extends Enum<P>> implements ProxyGenerator<ModelNG<P>,
        ManageableModelNGProxy<P>> {

    private final ParamSet<P> parameterSet;
    private final ModelNGDefaultImpl<P> defaultModel;

    public ModelNGProxyGenerator(ParamSet<P> parameterSet) {
        this.parameterSet = parameterSet;
        this.defaultModel = new ModelNGDefaultImpl<>(parameterSet);
    }

    @Override
    public ManageableModelNGProxy<P> generateProxy() {
        // Each call returns a new proxy, but all of them fall back on the one shared default
        // model.
        return new ModelNGProxyImpl<>(parameterSet, defaultModel);
    }

    @Override
    public ModelNG<P> getDefaultValue() {
        return defaultModel;
    }
}
