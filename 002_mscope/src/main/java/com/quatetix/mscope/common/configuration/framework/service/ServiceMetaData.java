/*
 * Describes one service from the configuration XML: its name, class name, plugin chains,
 * parameters and parameter groups, with each list filled from repeated child elements when parsed.
 */
package com.quatetix.mscope.common.configuration.framework.service;

import com.quatetix.mscope.common.configuration.MetaData;
import com.quatetix.mscope.common.configuration.framework.common.ParameterGroupMetaData;
import com.quatetix.mscope.common.configuration.framework.common.ParameterMetaData;
import com.quatetix.mscope.common.configuration.framework.common.ParametersAware;
import com.quatetix.mscope.common.configuration.framework.plugin.PluginChainMetaData;

import java.util.ArrayList;
import java.util.List;

/**
 * Service meta data for the configuration XML.
 */
public class ServiceMetaData implements MetaData, ParametersAware {

    public static final String SERVICE_ENABLED = "Enabled";

    /**
     * When parsed, name comes from an attribute, while classname has no attribute mapping and so
     * comes from a child element.
     */
    private String name;
    private String classname;

    /**
     * The three lists start empty and are filled by plugin-chain, parameter and scanner children
     * respectively.
     */
    private List<PluginChainMetaData> pluginChains = new ArrayList();

    private List<ParameterMetaData> parameters = new ArrayList();

    private List<ParameterGroupMetaData> parameterGroups = new ArrayList();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getClassname() {
        return classname;
    }

    public void setClassname(String classname) {
        this.classname = classname;
    }

    /**
     * Returns the live list, so edits made through it change this service.
     */
    public List<PluginChainMetaData> getPluginChains() {
        return pluginChains;
    }

    public void setPluginChains(List<PluginChainMetaData> pluginChains) {
        this.pluginChains = pluginChains;
    }

    @Override
    public List<ParameterMetaData> getParameters() {
        return parameters;
    }

    @Override
    public void setParameters(List<ParameterMetaData> parameters) {
        this.parameters = parameters;
    }

    public List<ParameterGroupMetaData> getParameterGroups() {
        return parameterGroups;
    }

    /**
     * Replaces the reference without copying; passing null leaves getParameterGroups returning
     * null.
     */
    public void setParameterGroups(List<ParameterGroupMetaData> parameterGroups) {
        this.parameterGroups = parameterGroups;
    }
}
