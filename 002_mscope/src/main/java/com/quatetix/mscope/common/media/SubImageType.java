/*
 * Names the sub image kinds; fromString parses an identifier case-insensitively and toString
 * prints the lowercase name, so "Label" parses to LABEL and prints as "label".
 */
package com.quatetix.mscope.common.media;

import org.apache.log4j.Logger;

/**
 * Supported sub image types. 
 *
 */
public enum SubImageType {
    NONE,
    LABEL,
    MACRO;

    private static final Logger LOGGER = Logger.getLogger(SubImageType.class);

    public static SubImageType fromString(String identifier) {
        if (identifier != null) {
            try {
                return valueOf(identifier.toUpperCase());
            } catch (IllegalArgumentException iae) {
                LOGGER.info("Sub image identifier '" + identifier + "' is not known");
            }
        }
        // Null or unknown identifiers yield null, not NONE; unknown ones are also logged.
        return null;
    }

    @Override
    public String toString() {
        return name().toLowerCase();
    }

}
