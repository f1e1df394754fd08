package com.quatetix.mscope.ehpclient.data.quiz.testschedule;

/**
 * The editable fields of a test schedule.
 */
public class TestScheduleDataInput {

    private Integer downloadResult;

    public Integer getDownloadResult() {
        return downloadResult;
    }

    public void setDownloadResult(Integer downloadResult) {
        this.downloadResult = downloadResult;
    }
}
