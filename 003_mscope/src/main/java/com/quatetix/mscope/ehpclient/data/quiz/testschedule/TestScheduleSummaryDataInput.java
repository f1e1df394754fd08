package com.quatetix.mscope.ehpclient.data.quiz.testschedule;

/**
 * The editable summary of a test schedule: the publication chosen for it and its message.
 */
public class TestScheduleSummaryDataInput {

    private Integer testScheduleId;
    private String publication;
    private String message;

    public Integer getTestScheduleId() {
        return testScheduleId;
    }

    public void setTestScheduleId(Integer testScheduleId) {
        this.testScheduleId = testScheduleId;
    }

    public String getPublication() {
        return publication;
    }

    public void setPublication(String publication) {
        this.publication = publication;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
