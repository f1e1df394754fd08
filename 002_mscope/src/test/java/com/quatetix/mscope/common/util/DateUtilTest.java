package com.quatetix.mscope.common.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;

public class DateUtilTest {

    @Test
    public void fullScanPolicyFieldChangesOnlyAcrossUnits() {
        long now = System.currentTimeMillis();
        assertTrue(DateUtil.hasFieldChanged(0, Calendar.HOUR_OF_DAY));
        // same hour of day, but a day later: still a new hour
        assertTrue(DateUtil.hasFieldChanged(now - 24L * 3600 * 1000, Calendar.HOUR_OF_DAY));
        assertTrue(DateUtil.hasFieldChanged(now - 366L * 24 * 3600 * 1000, Calendar.DAY_OF_YEAR));
        Calendar startOfHour = Calendar.getInstance();
        startOfHour.set(Calendar.MINUTE, 0);
        startOfHour.set(Calendar.SECOND, 0);
        startOfHour.set(Calendar.MILLISECOND, 0);
        assertFalse(DateUtil.hasFieldChanged(startOfHour.getTimeInMillis(), Calendar.HOUR_OF_DAY));
    }
}
