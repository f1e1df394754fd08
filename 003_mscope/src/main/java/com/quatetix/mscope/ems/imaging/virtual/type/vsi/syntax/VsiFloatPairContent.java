package com.quatetix.mscope.ems.imaging.virtual.type.vsi.syntax;

/**
 * A pair of double values, such as a position or a scaling in x and y.
 */
public class VsiFloatPairContent implements VsiSimpleDataContent {

    private final double first;
    private final double second;

    public VsiFloatPairContent(double first, double second) {
        this.first = first;
        this.second = second;
    }

    public double getFirst() {
        return first;
    }

    public double getSecond() {
        return second;
    }
}
