package com.quatetix.mscope.ehpclient.data.review;

import java.util.List;

/**
 *  Review Able data.
 */
public interface ReviewAble
{
    /**
     * Gets reviews.
     * @return review datas.
     */
    public List<ReviewData> getReviews();

}
