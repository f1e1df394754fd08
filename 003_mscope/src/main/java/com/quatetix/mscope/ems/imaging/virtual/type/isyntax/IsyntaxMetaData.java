/*
 * Holds an iSyntax image's scale per axis, which defaults to zero, and its macro and label image
 * data as strings. An image counts as present exactly when its string is not null.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.isyntax;

public class IsyntaxMetaData {
    /**
     * Zero is the value until a setter runs, so callers cannot tell an unset scale from a stored
     * zero.
     */
    private double micronsPerPixelX = 0;
    private double micronsPerPixelY = 0;

    private String macroImageData = null;
    private String labelImageData = null;

    public double getMicronsPerPixelX() {
        return micronsPerPixelX;
    }

    public void setMicronsPerPixelX(double micronsPerPixelX) {
        this.micronsPerPixelX = micronsPerPixelX;
    }

    public double getMicronsPerPixelY() {
        return micronsPerPixelY;
    }

    public void setMicronsPerPixelY(double micronsPerPixelY) {
        this.micronsPerPixelY = micronsPerPixelY;
    }

    public String getMacroImageData() {
        return macroImageData;
    }

    public void setMacroImageData(String macroImageData) {
        this.macroImageData = macroImageData;
    }

    public String getLabelImageData() {
        return labelImageData;
    }

    public void setLabelImageData(String labelImageData) {
        this.labelImageData = labelImageData;
    }

    /**
     * Presence depends only on nullness, so clearing the data means setting it back to null.
     */
    public boolean isMacroImagePresent() {
        return macroImageData != null;
    }

    public boolean isLabelImagePresent() {
        return labelImageData != null;
    }
}
