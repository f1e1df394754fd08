package com.quatetix.mscope.common.configuration.framework.plugin;

import com.quatetix.mscope.common.configuration.MetaData;

/**
 * Reference to a plugin by name from a plugin chain, written as a "plugin-ref" element with the
 * attribute name. The order is the reference's position in its chain.
 */
public class PluginRefMetaData implements MetaData {

    private String name;
    private int order;

    /**
     * Required for XML parsing.
     */
    public PluginRefMetaData() {
    }

    public PluginRefMetaData(String name, int order) {
        this.name = name;
        this.order = order;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
