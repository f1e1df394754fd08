package com.quatetix.mscope.common.util;

import com.quatetix.mscope.common.MathUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ReminderScheduleUtil {

    /* Upper Limit for Automatic Reminder Schedule */
    private static final int MAXIMUM_REMINDERS = 10;

    /**
     * This method helps to take a decision whether to send reminder now or not based on list of time difference for
     * the reminders
     *
     * @param reminderStartDate     Date when reminder are scheduled to begin
     * @param listOfTimeDifference  List of time differences in days for reminders
     * @return                      Boolean to whether to send reminder now or not
     * Example: the current time is 4 days after reminderStartDate and listOfTimeDifference contains ( 1, 2, 7, 14 )
     * The function checks whether the time difference in hours (96) equals one of the entries converted to hours.
     * Since 4 is not in ( 1, 2, 7, 14 ), this method will return false
     */
    public static boolean isItTheHourToSendReminder(Date reminderStartDate, List<Integer> listOfTimeDifference) {

        Date today = new Date();
        // Hours are truncated toward zero, so anything less than an hour before the start also
        // counts as hour 0 and passes the check below.
        int diffInhours = calculateHoursDifference(today, reminderStartDate);

        // early than start
        if (diffInhours < 0) {
            return false;
        }

        // A match is exact to the hour, so an entry stays true for one whole hour. A caller must
        // check at least hourly to avoid skipping a reminder, and may see true several times
        // within that hour.
        for (Integer scheduleDiffInDays : listOfTimeDifference) {
            // Days are treated as fixed 24-hour spans of elapsed time.
            int scheduleDiffInHours = scheduleDiffInDays * TimeUtil.ONE_DAY_IN_HOURS;
            if (diffInhours == scheduleDiffInHours) {
                return true;
            }
        }

        return false;
    }

    /**
     * This method takes two Date as input and returns the difference in hours between them
     *
     * @param date1                 Date 1
     * @param date2                 Date 2
     * @return                      Difference between the two dates in hours
     */
    private static int calculateHoursDifference(Date date1, Date date2) {

        return (int) ((date1.getTime() - date2.getTime()) / TimeUtil.ONE_HOUR_IN_MILLIS);

    }

    /**
     * this method calculates the times difference (absolute) for each reminder and return it in a List
     *
     * @param numberOfDays          Number of Days for the initial reminder
     * @return                      List with absolute time difference for each reminder with the first reminder
     *                              scheduled after numberOfDays.
     */
    public static List<Integer> generateProgressiveReminderSchedule(int numberOfDays) {
        // Array to store all time diff
        List<Integer> listOfTimeDifference = new ArrayList<Integer>();

        // Initialize the time difference reference (relative)
        int relativeTimeDiffInDays = numberOfDays;

        // Initialize the absolute time difference  cumulative of relative time difference
        // to calculate the absolute time for each reminder
        int absoluteTimeDiffInDays = 0;

        // while it size is not at treshold
        while (listOfTimeDifference.size() < MAXIMUM_REMINDERS) {
            // added for the next time diff
            absoluteTimeDiffInDays += relativeTimeDiffInDays;
            // The list always ends with MAXIMUM_REMINDERS entries, each the running total of the
            // gaps. The gap halves at each step, so numberOfDays 8 starts 8, 12, 14, 15.
            listOfTimeDifference.add(absoluteTimeDiffInDays);

            relativeTimeDiffInDays = MathUtils.divideAndRoundUp(relativeTimeDiffInDays, 2);
        }

        return listOfTimeDifference;
    }



}
