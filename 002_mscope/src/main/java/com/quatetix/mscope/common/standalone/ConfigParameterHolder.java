/*
 * Eagerly created singleton holding one shared ConfigParameters reference for the whole
 * application. getConfigParameters returns null until a value is set, and each later set replaces
 * the value for every caller.
 */
package com.quatetix.mscope.common.standalone;

public class ConfigParameterHolder {
    
    private static final ConfigParameterHolder instance = new ConfigParameterHolder();
    
    private ConfigParameters configParameters;
    
    private ConfigParameterHolder() {
        
    }
    
    public static ConfigParameterHolder getInstance() {
        return instance;
    }

    public ConfigParameters getConfigParameters() {
        return configParameters;
    }

    public void setConfigParameters(ConfigParameters configParameters) {
        this.configParameters = configParameters;
    }

    
}
