package com.quatetix.mscope.common;

/**
 * Static numeric helpers: clamping, rounded-up division and the extremes of several values.
 */
public class MathUtils {

    private MathUtils() {
    }

    /**
     * The value limited to [min, max]; min wins if min > max.
     */
    public static int constrain(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    public static float constrain(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    public static double constrain(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * The quotient rounded towards positive infinity, e.g. 7/2 gives 4 and 1/2 gives 1.
     */
    public static int divideAndRoundUp(int dividend, int divisor) {
        return -Math.floorDiv(-dividend, divisor);
    }

    public static double min(double first, double... others) {
        double result = first;
        for (double value : others) {
            result = Math.min(result, value);
        }
        return result;
    }

    public static double max(double first, double... others) {
        double result = first;
        for (double value : others) {
            result = Math.max(result, value);
        }
        return result;
    }
}
