/*
 * Defines time-unit conversion constants. Millisecond values are long, so products such as
 * ONE_HOUR_IN_MILLIS, 3,600,000, are computed in long arithmetic.
 */
package com.quatetix.mscope.common.util;

public interface TimeUtil {

    //CHECKSTYLE:OFF
    int ONE_MINUTE_IN_SECONDS = 60;

    int ONE_HOUR_IN_SECONDS = ONE_MINUTE_IN_SECONDS * 60;

    long ONE_SECOND_IN_MILLIS = 1000L;

    long ONE_MINUTE_IN_MILLIS = ONE_MINUTE_IN_SECONDS * ONE_SECOND_IN_MILLIS;

    long ONE_HOUR_IN_MILLIS = ONE_HOUR_IN_SECONDS * ONE_SECOND_IN_MILLIS;

    int ONE_DAY_IN_HOURS = 24;

    /**
     * A 365-day year is 31,536,000 seconds; ten years still fits in int.
     */
    int ONE_YEAR_IN_SECONDS = (365 * ONE_DAY_IN_HOURS * ONE_HOUR_IN_SECONDS);

    int TEN_YEARS_IN_SECONDS = ONE_YEAR_IN_SECONDS * 10;
    //CHECKSTYLE:ON

}
