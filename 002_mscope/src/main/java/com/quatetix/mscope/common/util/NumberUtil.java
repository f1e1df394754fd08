package com.quatetix.mscope.common.util;

import com.quatetix.mscope.common.media.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class NumberUtil {
    //CHECKSTYLE:OFF
    public static final long BYTES_SIZE = 1024;
    //CHECKSTYLE:ON

    private NumberUtil() {
    }

    /**
     * Null or empty input returns the default without parsing. Text that Integer.valueOf rejects,
     * such as "12a" or a value beyond int range, also yields the default.
     */
    public static Integer toInteger(String value, Integer defaultValue) {
        if (StringUtils.isEmpty(value)) {
            return defaultValue;
        } else {
            Integer valueInteger;
            try {
                valueInteger = Integer.valueOf(value);
            } catch (NumberFormatException ex) {
                valueInteger = defaultValue;
            }
            return valueInteger;
        }

    }

    /**
     * Boxes each element into a new list sized to the array; a null array gives an empty mutable
     * list rather than null.
     */
    public static List<Integer> getSafeIntegerList(int[] ints) {
        if (ints == null) {
            return new ArrayList<Integer>(0);
        }

        List<Integer> intList = new ArrayList<Integer>(ints.length);

        for (int anInt : ints) {
            intList.add(anInt);
        }

        return intList;
    }

    public static List<Integer> getSafeIntegerList(Integer[] integers) {
        if (integers == null) {
            return new ArrayList<Integer>(0);
        }

        List<Integer> intList = new ArrayList<Integer>(integers.length);

        intList.addAll(Arrays.asList(integers));

        return intList;
    }

    /**
     * No empty check is needed here: Long.valueOf throws NumberFormatException for null or empty
     * text, and that is mapped to the default.
     */
    public static Long toLong(String value, Long defaultValue) {
        Long valueLong;
        try {
            valueLong = Long.valueOf(value);
        } catch (NumberFormatException ex) {
            valueLong = defaultValue;
        }
        return valueLong;
    }

    /**
     * decimalFormat picks the decimal separator, dot or comma, and a value that uses the other one
     * is rejected. That rejection, like any parse failure, yields defaultValue. Example: format
     * "0,0" with "1.5" gives the default, while "1,5" becomes "1.5" and parses to 1.5.
     */
    public static Double toDouble(String value, Double defaultValue, String decimalFormat) {
        Double valueDouble;
        try {
            boolean commaFound = decimalFormat.contains(",");
            boolean dotFound = decimalFormat.contains(".");
            if (commaFound && value.contains(".") || dotFound && value.contains(",")) {
                throw new NumberFormatException("Invalid decimal pattern detected");
            }

            boolean isNeg = false;
            int negIndex = -1;

            if (!StringUtils.isEmpty(value)) {
                negIndex = value.indexOf("-");
            }

            // A leading minus is stripped and reapplied only when the whole text already parses as
            // a double, so "-2.5" becomes 2.5 and then -2.5. "-2,5" fails isDouble and keeps its
            // sign through the comma replacement and parseDouble.
            if (negIndex == 0 && isDouble(value)) {
                value = value.substring(negIndex + 1);
                isNeg = true;
            }

            value = value.replaceAll(",", ".");
            valueDouble = isNeg ? (0 - Double.parseDouble(value)) : Double.parseDouble(value);
        } catch (NumberFormatException nfe) {
            valueDouble = defaultValue;
        } catch (IllegalArgumentException iae) {
            //CHECKSTYLE: OFF
            valueDouble = defaultValue;
            //CHECKSTYLE: ON
        }

        return valueDouble;
    }

    /**
     * splitter is a regular expression, as passed to String.split. Pieces that are not valid int
     * text are skipped, so "1,x,3" split on "," gives [1, 3]; the -1 default is never used because
     * isInteger was checked first. Both the empty and the filled result are unmodifiable.
     */
    public static List<Integer> splitAsList(
            final String value,
            final String splitter) {
        if (StringUtils.isEmpty(value)) {
            return Collections.<Integer>emptyList();
        }

        String[] split = value.split(splitter);
        if (split.length == 0) {
            return Collections.<Integer>emptyList();
        }

        List<Integer> splits = new ArrayList<Integer>();
        for (String s : split) {
            if (isInteger(s)) {
                splits.add(toInteger(s, -1));
            }
        }

        return Collections.unmodifiableList(splits);
    }

    public static boolean isEmpty(Integer[] intArray) {
        return intArray == null || intArray.length == 0;
    }

    public static Integer[] getSafe(Integer[] intArray) {
        if (intArray != null) {
            return intArray;
        }

        return new Integer[0];
    }

    public static int[] getSafe(int[] intArray) {
        if (intArray != null) {
            return intArray;
        }

        return new int[0];
    }

    /**
     * Each element is unboxed into the new array, so every element must be non-null.
     */
    public static int[] getSafeInts(Integer[] intArray) {
        if (intArray == null) {
            return new int[0];
        }

        int[] ints = new int[intArray.length];

        for (int i = 0; i < intArray.length; i++) {
            Integer integer = intArray[i];
            ints[i] = integer;
        }

        return ints;
    }

    public static int getSafeInt(String integer, int defaultValue) {
        if (StringUtils.isEmpty(integer)) {
            return defaultValue;
        }

        try {
            return Integer.parseInt(integer);
        } catch (NumberFormatException ex) {
            return defaultValue;
        }
    }

    public static int getSafeInt(Integer integer, int defaultValue) {
        if (integer == null) {
            return defaultValue;
        }

        return integer;
    }

    public static long getSafeLong(String aLong, long defaultValue) {
        if (StringUtils.isEmpty(aLong)) {
            return defaultValue;
        }

        try {
            return Long.parseLong(aLong);
        } catch (NumberFormatException ex) {
            return defaultValue;
        }
    }

    public static long getSafeLong(Long longNumber, long defaultValue) {
        if (longNumber == null) {
            return defaultValue;
        }

        return longNumber;
    }

    /**
     * Keeps significantDigits leading digits by scaling, rounding and scaling back. Example:
     * 1234.5 with 2 digits has floor(log10) = 3, so magnitude is 10 / 1000 = 0.01,
     * Math.round(12.345) = 12, and 12 / 0.01 = 1200. log10 is only finite for positive values.
     */
    public static double round(double value, int significantDigits) {
        //CHECKSTYLE:OFF
        double magnitude = Math.pow(10, significantDigits - 1) / Math.pow(10, Math.floor(Math.log10(value)));
        //CHECKSTYLE:ON
        return Math.round(value * magnitude) / magnitude;
    }

    public static boolean isDouble(String doubleAsString) {
        try {
            Double.parseDouble(doubleAsString);
        } catch (NumberFormatException ex) {
            return false;
        }

        return true;
    }

    public static boolean isInteger(String integerAsString) {
        try {
            Integer.parseInt(integerAsString);
        } catch (NumberFormatException ex) {
            return false;
        }

        return true;
    }
}
