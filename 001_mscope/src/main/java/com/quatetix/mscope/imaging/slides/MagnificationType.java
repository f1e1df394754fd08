/*
 * Pairs each magnification kind with a unit suffix and formats numbers with that suffix appended.
 */
package com.quatetix.mscope.imaging.slides;

public enum MagnificationType {
    OPTICAL("X"),
    DIGITAL("%");

    private final String unit;

    private MagnificationType(String unit) {
        this.unit = unit;
    }

    public String getUnit() {
        return unit;
    }

    /**
     * Rounds to three decimals and strips a trailing ".0", so 2.5 gives "2.5X" for OPTICAL and
     * 40.0 gives "40X".
     */
    public String format(double value) {
        return String.valueOf((double) Math.round(value * 1000) / 1000)
                .replaceAll("\\.0+$", "") + unit;
    }

    public String format(int value) {
        return String.valueOf(value) + unit;
    }

}
