/*
 * Holds one user's test record as plain properties: an id, the linked schedule, question counts, a
 * percentage and two flags; it implements Data and holds no logic beyond getters and setters.
 */
package com.quatetix.mscope.ehpclient.data.quiz.usertest;

import com.quatetix.mscope.ehpclient.data.Data;
import com.quatetix.mscope.ehpclient.data.quiz.testschedule.TestScheduleData;

public class UserTestData implements Data
{
    /**
     * Boxed so it stays null until an id is set, unlike the int fields below.
     */
    private Integer id;
    private TestScheduleData testSchedule;
    /**
     * Counters and percentage start at zero and are stored as given; no method here derives the
     * percentage from the two counts or checks their ranges.
     */
    private int totalQuestionCount = 0;
    private int totalQuestionAnsweredCount = 0;
    private int progressInPercentage = 0;
    /**
     * Both flags default to false, so a new instance reads as not completed and not allowed to
     * take.
     */
    private boolean completed = false;
    private boolean allowedToTake = false;

    public Integer getId()
    {
        return id;
    }

    public void setId(Integer id)
    {
        this.id = id;
    }

    public TestScheduleData getTestSchedule()
    {
        return testSchedule;
    }

    public void setTestSchedule(TestScheduleData testSchedule)
    {
        this.testSchedule = testSchedule;
    }

    public int getTotalQuestionCount()
    {
        return totalQuestionCount;
    }

    public void setTotalQuestionCount(int totalQuestionCount)
    {
        this.totalQuestionCount = totalQuestionCount;
    }

    public int getTotalQuestionAnsweredCount()
    {
        return totalQuestionAnsweredCount;
    }

    public void setTotalQuestionAnsweredCount(int totalQuestionAnsweredCount)
    {
        this.totalQuestionAnsweredCount = totalQuestionAnsweredCount;
    }

    public int getProgressInPercentage()
    {
        return progressInPercentage;
    }

    public void setProgressInPercentage(int progressInPercentage)
    {
        this.progressInPercentage = progressInPercentage;
    }

    public boolean isCompleted()
    {
        return completed;
    }

    public void setCompleted(boolean completed)
    {
        this.completed = completed;
    }

    public boolean isAllowedToTake()
    {
        return allowedToTake;
    }

    public void setAllowedToTake(boolean allowedToTake)
    {
        this.allowedToTake = allowedToTake;
    }
}
