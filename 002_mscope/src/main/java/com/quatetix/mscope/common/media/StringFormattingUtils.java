/*
 * Formats a double with a DecimalFormat pattern that it builds from the value's decimal exponent.
 */
package com.quatetix.mscope.common.media;

import java.text.DecimalFormat;

/**
 * Utility class with a set of methods used for formatting text.
 */
public class StringFormattingUtils {
    public static String getFormattedDouble(double value, int significantDigits, boolean showExponent) {
        int exponent = (int) Math.floor(Math.log10(value));

        StringBuilder formatPattern = new StringBuilder();

        for (int i = 0; i < significantDigits; i++) {
            formatPattern.append("#");
        }

        StringBuilder formattedValuePattern = new StringBuilder(formatPattern);

        // Values with at most significantDigits integer digits get a decimal point after their
        // integer digits, e.g. 123.456 with 5 digits: exponent 2, "#####" becomes "###.##", giving
        // 123.46. For 123 with 3 digits no point is inserted and the pattern stays "###".
        if (Math.abs(exponent) + 1 <= significantDigits && exponent >= 0) {
            if (Math.abs(exponent) + 1 < significantDigits) {
                formattedValuePattern.insert(formattedValuePattern.length() - (significantDigits - (exponent + 1)),
                                    ".");
            }
        } else {
            // Values that are too large, or below 1 (negative exponent), get a single leading
            // digit, e.g. 3 digits gives "#.##", optionally followed by E0 for scientific
            // notation.
            formattedValuePattern.insert(1, ".");
            if (showExponent) {
                formattedValuePattern.append("E0");
            }
        }

        DecimalFormat format = new DecimalFormat(formattedValuePattern.toString());
        return format.format(value);
    }
}
