/*
 * Holds one named setting with the value given to it and the system's value, plus a flag marking
 * it for deletion.
 */
package com.quatetix.mscope.ehpclient.data.configuration;

/**
 * One configuration setting: its value, the value the system gives it, and whether it is to be
 * deleted.
 */
public class ConfigurationData {

    private String name;
    private String value;
    private String systemValue;
    private boolean delete;

    /**
     * The no-argument constructor leaves every field null or false, to be filled through the
     * setters.
     */
    public ConfigurationData() {
    }

    /**
     * Leaves delete false, so a setting built this way is not marked for deletion.
     */
    public ConfigurationData(String name, String value, String systemValue) {
        this.name = name;
        this.value = value;
        this.systemValue = systemValue;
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

    public String getSystemValue() {
        return systemValue;
    }

    public void setSystemValue(String systemValue) {
        this.systemValue = systemValue;
    }

    public boolean isDelete() {
        return delete;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }
}
