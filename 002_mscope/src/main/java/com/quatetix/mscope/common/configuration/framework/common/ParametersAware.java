package com.quatetix.mscope.common.configuration.framework.common;

import java.util.List;

/**
 * Meta data that has parameters that implements this interface.
 */
public interface ParametersAware {

    /**
     * Returns the parameters.
     *
     * @return the parameters.
     */
    List<ParameterMetaData> getParameters();

    /**
     * Sets the parameters.
     *
     * @param parameters
     *            - the parameters.
     */
    void setParameters(List<ParameterMetaData> parameters);

}
