package com.quatetix.mscope.ems.imaging.virtual.util.xml.sax;

import com.quatetix.mscope.common.media.StringUtils;

import org.xml.sax.Attributes;

/**
 * Static helpers that read typed attribute values. They return null instead of throwing when a
 * value is absent, empty or does not parse.
 */
public class SaxUtil {
    /**
     * Search the attributes for the named String attribute, trying to convert
     * it to an integer.  If not found, or not able to convert to an int return
     * null.
     *
     * @param name
     *            the attribute name
     * @param attributes
     *            the Attributes
     * @return the Integer value
     */
    public static Integer getInt(String name, Attributes attributes) {
        String str = attributes.getValue(name);
        // Values that StringUtils.isEmpty accepts skip parsing and also yield null.
        if(!StringUtils.isEmpty(str)) {
            try {
                // Integer.valueOf does not trim, so " 42" or "4.0" yields null, as does a value
                // outside the int range.
                return Integer.valueOf(str);
            } catch(NumberFormatException e) {
                // wasn't an integer
                return null;
            }
        }
        return null;
    }

    /**
     * Search the attributes for the named String attribute, trying to convert
     * it to a double.  If not found, or not able to convert to an double return
     * null.
     *
     * @param name
     *            the attribute name
     * @param attributes
     *            the Attributes
     * @return the Double value
     */
    public static Double getDouble(String name, Attributes attributes) {
        String str = attributes.getValue(name);
        if(!StringUtils.isEmpty(str)) {
            try {
                // Double.valueOf trims surrounding whitespace and also accepts forms such as "1e3"
                // and "NaN".
                return Double.valueOf(str);
            } catch(NumberFormatException e) {
                // wasn't a double
                return null;
            }
        }
        return null;
    }

    /**
     * Search the attributes for the named String attribute, converting
     * it to a boolean.  If not found, return null.
     *
     * @param name
     *            the attribute name
     * @param attributes
     *            the Attributes
     * @return the Boolean value
     */
    public static Boolean getBoolean(String name, Attributes attributes) {
        String str = attributes.getValue(name);
        if(!StringUtils.isEmpty(str)) {
            try {
                // Boolean.valueOf never throws. Any value other than "true" (in any case) gives
                // false rather than null, so "yes" and "1" both become false.
                return Boolean.valueOf(str);
            } catch(NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

}
