package com.quatetix.mscope.common.util;

import org.apache.log4j.Logger;

/**
 * Service for static methods that convert one object type to another.
 */
public final class ConversionUtil {

  private static final Logger LOGGER = Logger.getLogger(ConversionUtil.class);

  /**
   * Parse a string as an integer.  If the number is not a valid integer, then simply log a warning and return the provided
   * default value.
   *
   * @param str the input String
   * @param defaultValue the default to use if string cannot be parsed
   * @return the number, or defaultValue
   */
  public static int safeParseInt(String str, int defaultValue) {

    int value;

    try {

      value = Integer.parseInt(str);

    } catch (NumberFormatException nfe) {

      value = defaultValue;

      LOGGER.warn("Unable to parse int from string: " + str, nfe);
    }

    return value;
  }

  /**
   * Parses an int from a string after dropping every character that is not a digit
   * @param str string posibly containing letter or invalid chars
   * @param defaultValue value if no number available
   * @return number or defaultValue
   */
  public static int trimmingParseInt(String str, int defaultValue) {
    StringBuffer sb = new StringBuffer();
    char c;
    for (int i = 0; i < str.length(); i++) {
      c = str.charAt(i);
      if (c >= '0' && c <= '9') {
        sb.append(c);
      }
    }
    return safeParseInt(sb.toString(), defaultValue);
  }

  /**
   * Method to take an Integer array and convert it to an int array.
   *
   * @param array - the Integer array
   * @return the int array
   */
  public static int[] castIntegerArray(Integer[] array) {
    int[] rc = new int[array.length];

    for (int i = 0; i < array.length; i++) {
      rc[i] = array[i];
    }
    return rc;
  }
}
