package com.quatetix.mscope.ehpclient.data.quiz;

import com.quatetix.mscope.ehpclient.data.Data;

/**
 * The mark of one question answered by one user, with the weight of the question.
 */
public class QuestionMarkData implements Data {

    private Integer userId;
    private int weight;
    private boolean marked;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public boolean isMarked() {
        return marked;
    }

    public void setMarked(boolean marked) {
        this.marked = marked;
    }
}
