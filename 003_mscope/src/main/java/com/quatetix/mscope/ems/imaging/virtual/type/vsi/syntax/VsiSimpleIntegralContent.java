package com.quatetix.mscope.ems.imaging.virtual.type.vsi.syntax;

/**
 * A single integral value of any width.
 */
public class VsiSimpleIntegralContent implements VsiSimpleDataContent {

    private final long value;

    public VsiSimpleIntegralContent(long value) {
        this.value = value;
    }

    public long getValue() {
        return value;
    }
}
