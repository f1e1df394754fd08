package com.quatetix.mscope.commonviewer.common.modelng.model;

import com.quatetix.mscope.commonviewer.common.modelng.ParamId;

/**
 * Provider of default value of model parameter
 */
public interface ModelParameterDefaultValueProvider<P extends Enum<P>> {

    /**
     * Returns default value of given parameter.
     * @param parameter Parameter
     * @return Default parameter value.
     */
    <T> T getDefaultValueFor(ParamId<T, P> parameter);
}
