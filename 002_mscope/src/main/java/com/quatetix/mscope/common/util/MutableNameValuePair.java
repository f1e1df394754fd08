package com.quatetix.mscope.common.util;

/**
 * A name/value pair whose name and value can be changed after it was made.
 */
public class MutableNameValuePair implements NameValuePair {
    private String name;
    private String value;

    public MutableNameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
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
