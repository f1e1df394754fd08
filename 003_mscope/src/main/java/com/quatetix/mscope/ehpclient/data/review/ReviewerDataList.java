/*
 * Wraps a reviewer list under AbstractDataList.
 */
package com.quatetix.mscope.ehpclient.data.review;

import com.quatetix.mscope.ehpclient.data.AbstractDataList;

import java.util.List;

/**
 * Data that contains reviewer information.
 */
public class ReviewerDataList extends AbstractDataList
{
    /**
     * No initial value, so getReviewers returns null until setReviewers is called.
     */
    private List<ReviewerData> reviewers;

    public List<ReviewerData> getReviewers()
    {
        return reviewers;
    }

    public void setReviewers(List<ReviewerData> reviewers)
    {
        this.reviewers = reviewers;
    }
}
