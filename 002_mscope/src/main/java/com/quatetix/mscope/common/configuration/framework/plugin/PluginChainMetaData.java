package com.quatetix.mscope.common.configuration.framework.plugin;

import com.quatetix.mscope.common.configuration.MetaData;

import java.util.ArrayList;
import java.util.List;

/**
 * Plugin chain meta data for the configuration XML: a "plugin-chain" element with the attribute
 * name, holding the plugin-ref elements in the order the plugins run.
 */
public class PluginChainMetaData implements MetaData {

    private String name;

    /**
     * Starts empty, so a chain with no plugin-ref elements still yields an empty list.
     */
    private List<PluginRefMetaData> pluginRefs = new ArrayList<PluginRefMetaData>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<PluginRefMetaData> getPluginRefs() {
        return pluginRefs;
    }

    public void setPluginRefs(List<PluginRefMetaData> pluginRefs) {
        this.pluginRefs = pluginRefs;
    }
}
