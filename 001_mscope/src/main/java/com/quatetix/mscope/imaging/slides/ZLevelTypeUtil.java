/*
 * Formats integer z-level values as signed decimals followed by a unit, using default-locale
 * symbols unless the caller passes its own.
 */
package com.quatetix.mscope.imaging.slides;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class ZLevelTypeUtil {

    public static String format(int value, String type) {

        DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols(Locale.getDefault());
        return format(value, type, decimalFormatSymbols);

    }

    public static String format(int value, String type, DecimalFormatSymbols decimalFormatSymbols) {

        BigDecimal bigDecimalValue = new BigDecimal(value);
        BigDecimal bigDecimalScaleFactor = new BigDecimal(1000);
        DecimalFormat decimalFormat = new DecimalFormat("+0.###;-0.###", decimalFormatSymbols);
        // Matches the sign in front of a zero result, so zero renders as " 0" instead of "+0" or
        // "-0".
        String replacePatternSign = "^[+-](?=0(.0*)?$)";

        try {

            // Nanometre values are divided by 1000 and labelled in microns, so 1500 becomes
            // "+1.5μm" when the decimal separator is a dot.
            if (ZLevelType.NANOMETRE.getFormattedType().equals(type)) {
                return decimalFormat.format(bigDecimalValue.divide(bigDecimalScaleFactor))
                        .replaceAll(replacePatternSign, " ") + ZLevelType.MICRONS.getFormattedType();
            }

            return decimalFormat.format(value).replaceAll(replacePatternSign, " ") + type;

        } catch (Exception e) {
            return decimalFormat.format(value).replaceAll(replacePatternSign, " ") + type;

        }

    }

}
