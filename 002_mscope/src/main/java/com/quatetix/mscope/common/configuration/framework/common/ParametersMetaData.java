/*
 * Plain holder for a parameter list, giving meta data its parameters through the ParametersAware
 * contract.
 */
package com.quatetix.mscope.common.configuration.framework.common;

import com.quatetix.mscope.common.configuration.MetaData;

import java.util.ArrayList;
import java.util.List;

/**
 * Generic meta data for the configuration XML.
 */
public class ParametersMetaData implements MetaData, ParametersAware {

    private List parameters = new ArrayList();

    /**
     * Returns the live list, so changes made through it alter this object.
     */
    @Override
    public List getParameters() {
        return parameters;
    }

    @Override
    public void setParameters(List parameters) {
        this.parameters = parameters;
    }
}
