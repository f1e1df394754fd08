package com.quatetix.mscope.common.util;

import java.util.Calendar;

/**
 * Static calendar helpers.
 */
public class DateUtil {

    /** Calendar fields from coarse to fine; a field is compared together with all coarser ones. */
    private static final int[] FIELDS = { Calendar.YEAR, Calendar.DAY_OF_YEAR, Calendar.HOUR_OF_DAY,
            Calendar.MINUTE, Calendar.SECOND };

    private DateUtil() {
    }

    /**
     * Whether the current time lies in another calendar unit than the given time, e.g. for
     * {@link Calendar#HOUR_OF_DAY} whether the hour (of that day of that year) has changed since
     * then. For fields not in the coarse-to-fine list only the year and the field are compared.
     */
    public static boolean hasFieldChanged(long time, int field) {
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        Calendar now = Calendar.getInstance();
        boolean changed = false;
        for (int f : FIELDS) {
            if (then.get(f) != now.get(f)) {
                changed = true;
            }
            if (f == field) {
                return changed;
            }
        }
        return then.get(Calendar.YEAR) != now.get(Calendar.YEAR) || then.get(field) != now.get(field);
    }
}
