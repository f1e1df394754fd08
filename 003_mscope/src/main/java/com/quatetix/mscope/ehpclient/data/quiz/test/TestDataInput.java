package com.quatetix.mscope.ehpclient.data.quiz.test;

/**
 * The editable fields of a quiz test.
 */
public class TestDataInput {

    /**
     * An input carries no id; TestData holds it.
     */
    public Integer getId() {
        return null;
    }
}
