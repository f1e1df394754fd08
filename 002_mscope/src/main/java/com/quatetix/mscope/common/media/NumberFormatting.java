package com.quatetix.mscope.common.media;

/**
 * Used to specify unit formatting
 *
 */
public enum NumberFormatting {

    /**
    * Default formatting
    */
    DEFAULT(""),

    /**
    * Micrometers formatting
    */
    MICROMETERS("um"),

    /**
    * Scientific micrometers formatting
    */
    MICROMETERS_SCIENTIFIC("ums"),

    /**
     * Millimeters formatting
     */
    MILLIMETERS("mm"),

    /**
     * Scientific millimeters formatting
     */
    MILLIMETERS_SCIENTIFIC("mms"),

    /**
     * 'Best fit' formatting
     */
    BEST_FIT("auto"),

    /**
     * Scientific 'best fit' formatting
     */
    BEST_FIT_SCIENTIFIC("autos");

    private final String serializedValue;

    private NumberFormatting(String serializedValue) {
        this.serializedValue = serializedValue;
    }

    public String getSerializedValue() {
        return serializedValue;
    }

    /**
     * Get the {@link NumberFormatting} matching the (case-insensitive) candidate value. If a match
     * is not found {@link #DEFAULT} is returned.
     */
    public static NumberFormatting getForSerializedValue(String serializedValue) {
        for (NumberFormatting nf : NumberFormatting.values()) {
            if (StringUtils.isEqualIgnoreCase(serializedValue, nf.getSerializedValue())) {
                return nf;
            }
        }

        return DEFAULT;
    }
}
