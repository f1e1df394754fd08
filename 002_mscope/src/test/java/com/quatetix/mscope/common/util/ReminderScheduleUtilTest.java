/*
 * For 8 the gaps halve 4, 2, 1, and every later gap stays 1, giving ten entries in all.
 */
package com.quatetix.mscope.common.util;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class ReminderScheduleUtilTest {

    @Test
    public void gapsHalveRoundingUpSoRemindersKeepComing() {
        assertEquals(Arrays.asList(8, 12, 14, 15, 16, 17, 18, 19, 20, 21),
                ReminderScheduleUtil.generateProgressiveReminderSchedule(8));
    }
}
