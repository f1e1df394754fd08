/*
 * Holds one string as simple data content; the field is final, so getValue always returns the
 * value given to the constructor.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.vsi.syntax;

/**
 * A single string value.
 */
public class VsiSimpleStringContent implements VsiSimpleDataContent {

    private final String value;

    public VsiSimpleStringContent(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
