package com.quatetix.mscope.ems.imaging.virtual.type.isyntax.isyntaxmetadataxml;

/**
 * One UFSImageDimension data object of the iSyntax XML header: the dimension's name (x, y, ...)
 * and its scale factor, in micrometres per pixel; null when the header gives none.
 */
public class UfsImageDimension {

    private String name;
    private Double scaleFactor;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Double getScaleFactor() {
        return scaleFactor;
    }

    public void setScaleFactor(Double scaleFactor) {
        this.scaleFactor = scaleFactor;
    }
}
