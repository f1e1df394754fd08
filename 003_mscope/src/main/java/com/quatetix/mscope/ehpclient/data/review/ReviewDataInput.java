/*
 * Holds a review's explanation text and integer rating as plain properties with no range check.
 */
package com.quatetix.mscope.ehpclient.data.review;

/**
 * What a reviewer gives: the explanation and the rating.
 */
public class ReviewDataInput {

    private String explanation;
    /**
     * A primitive, so an unset rating reads as 0.
     */
    private int rating;

    public String getExplanation() {
        return explanation;
    }

    public void setExplanation(String explanation) {
        this.explanation = explanation;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }
}
