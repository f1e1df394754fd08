package com.quatetix.mscope.common.configuration.framework.common;

import com.quatetix.mscope.common.configuration.MetaData;

/**
 * Parameter meta data for the configuration XML: a "parameter" element with the attributes
 * name and value.
 */
public class ParameterMetaData implements MetaData {

    private String name;
    private String value;

    /**
     * Required for XML parsing.
     */
    public ParameterMetaData() {
    }

    public ParameterMetaData(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return name + "=" + value;
    }
}
