/*
 * A configuration entry form that adds a list of data references to ConfigurationData, and prints
 * every field, including the delete flag, in toString.
 */
package com.quatetix.mscope.ehpclient.data.configuration;

import com.quatetix.mscope.ehpclient.data.DataReference;

import java.util.ArrayList;
import java.util.List;

public class ConfigurationDataForm extends ConfigurationData {

    /**
     * Starts empty, but the four-argument constructor and the setter store the given list as is,
     * so it may become null.
     */
    private List<DataReference> valueRefs = new ArrayList<>();

    public ConfigurationDataForm() {}

    public ConfigurationDataForm(String name, String value, String systemValue, List<DataReference> valueRefs) {
        super(name, value, systemValue);
        this.valueRefs = valueRefs;
    }

    public List<DataReference> getValueRefs() {
        return valueRefs;
    }

    public void setValueRefs(List<DataReference> valueRefs) {
        this.valueRefs = valueRefs;
    }

    @Override
    public String toString() {
        // The label reads ConfigurationData even though this is the form subclass.
        return "ConfigurationData{" +
                "name='" + getName() + '\'' +
                ", value='" + getValue() + '\'' +
                ", systemValue='" + getSystemValue() + '\'' +
                ", delete='" + isDelete() + '\'' +
                ", valueRefs='" + valueRefs + '\'' +
                '}';
    }
}
