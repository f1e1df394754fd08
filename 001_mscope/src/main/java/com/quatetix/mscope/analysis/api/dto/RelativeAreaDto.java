package com.quatetix.mscope.analysis.api.dto;

import java.io.Serializable;

/**
 * Serializable copy of a RelativeArea: the upper-left corner and size as fractions of the
 * image size.
 */
public class RelativeAreaDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private double x;
    private double y;
    private double width;
    private double height;

    public RelativeAreaDto() {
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
        return "RelativeAreaDto {" +
               "x: " + x +
               ", y: " + y +
               ", width: " + width +
               ", height: " + height +
               '}';
    }
}
