package com.quatetix.mscope.common.configuration.framework.common;

import com.quatetix.mscope.common.configuration.MetaData;

import java.util.ArrayList;
import java.util.List;

/**
 * A named and typed group of parameters of a service, written as a "scanner" element (attributes
 * name and type) holding parameter elements.
 */
public class ParameterGroupMetaData implements MetaData, ParametersAware {

    private String name;
    private String type;

    /**
     * Starts empty, so a group with no parameter elements still yields an empty list.
     */
    private List<ParameterMetaData> parameters = new ArrayList<ParameterMetaData>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public List<ParameterMetaData> getParameters() {
        return parameters;
    }

    @Override
    public void setParameters(List<ParameterMetaData> parameters) {
        this.parameters = parameters;
    }
}
