package com.quatetix.mscope.common.media.transform;

/**
 * An x/y pair that can be changed in place, e.g. by {@link AffineTransform#transform(MutableXYPair)}.
 */
public class MutableXYPair implements XYPair {

    private double x;
    private double y;

    public MutableXYPair(double x, double y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public double getX() {
        return x;
    }

    @Override
    public double getY() {
        return y;
    }

    public void setXY(double x, double y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public String toString() {
        return "MutableXYPair {x: " + x + ", y: " + y + '}';
    }
}
