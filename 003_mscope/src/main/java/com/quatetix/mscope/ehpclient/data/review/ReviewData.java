/*
 * Adds the stored id to the explanation and rating inherited from ReviewDataInput; null until set.
 */
package com.quatetix.mscope.ehpclient.data.review;

import com.quatetix.mscope.ehpclient.data.Data;

/**
 * A stored review.
 */
public class ReviewData extends ReviewDataInput implements Data {

    private Integer id;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }
}
