/*
 * Maps each z-level kind to its unit label and formats integer z values through ZLevelTypeUtil
 * with that label.
 */
package com.quatetix.mscope.imaging.slides;

public enum ZLevelType {
    DEFAULT(""),
    MICRONS("\u03BCm"),
    NANOMETRE("nm");

    private final String type;

    private ZLevelType(String type) {
        this.type = type;
    }

    public String getFormattedType() {
        return type;
    }

    public String format(int value) {
        return ZLevelTypeUtil.format(value, type);
    }

}
