package com.quatetix.mscope.ehpclient.comm.v0.data;

import java.io.Serializable;

/**
 * One named string value, as sent in the free-form field lists of the communication API.
 */
public class StringNameValuePair implements Serializable {

    private String name;
    private String value;

    public StringNameValuePair() {
    }

    public StringNameValuePair(String name, String value) {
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
}
