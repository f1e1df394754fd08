/*
 * Holds one value as a double; a float widened to a double keeps its exact value.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.vsi.syntax;

/**
 * A single float or double value.
 */
public class VsiSimpleFloatContent implements VsiSimpleDataContent {

    private final double value;

    public VsiSimpleFloatContent(double value) {
        this.value = value;
    }

    public double getValue() {
        return value;
    }
}
