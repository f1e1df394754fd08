/*
 * Holds a batch of configuration entry forms in one list.
 */
package com.quatetix.mscope.ehpclient.data.configuration;

import java.util.ArrayList;
import java.util.List;

public class ConfigurationsDataInput {

    /**
     * Starts as an empty list; the constructor and the setter replace it with the caller's list,
     * so a null argument makes getConfigurations return null.
     */
    private List<ConfigurationDataForm> configurations = new ArrayList<>();

    public ConfigurationsDataInput() {}

    public ConfigurationsDataInput(List<ConfigurationDataForm> configurations) {
        this.configurations = configurations;
    }

    public List<ConfigurationDataForm> getConfigurations() {
        return configurations;
    }

    public void setConfigurations(List<ConfigurationDataForm> configurations) {
        this.configurations = configurations;
    }
}
