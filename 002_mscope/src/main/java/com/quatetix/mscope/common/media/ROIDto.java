/*
 * A plain serializable bean of four doubles that checks no values. Its setters let a binding fill
 * the fields one at a time after the no-argument constructor runs.
 */
package com.quatetix.mscope.common.media;

import java.io.Serializable;

/**
 * Serializable copy of a ROI, as sent to the server: the upper-left corner and size as
 * fractions of the image size.
 */
public class ROIDto implements Serializable {

    /**
     * A fixed stream version id, so streams still match after a recompile; a change to the fields
     * may call for a new value.
     */
    private static final long serialVersionUID = 1L;

    private double x;
    private double y;
    private double width;
    private double height;

    /**
     * Leaves every field at 0, an empty region at the image corner, until the setters fill it.
     */
    public ROIDto() {
    }

    /**
     * For example, (0.25, 0.5, 0.5, 0.25) starts a quarter across and half down, and is half as
     * wide and a quarter as high as the image.
     */
    public ROIDto(double x, double y, double width, double height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }

    public double getWidth() {
        return width;
    }

    public void setWidth(double width) {
        this.width = width;
    }

    public double getHeight() {
        return height;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    @Override
    public String toString() {
        // Uses the runtime simple name, so a subclass prints its own name.
        return getClass().getSimpleName() + " {" +
               "x: " + x +
               ", y: " + y +
               ", width: " + width +
               ", height: " + height +
               '}';
    }
}
