/*
 * Wraps a list of UserTestData under AbstractDataList.
 */
package com.quatetix.mscope.ehpclient.data.quiz.usertest;

import com.quatetix.mscope.ehpclient.data.AbstractDataList;

import java.util.ArrayList;
import java.util.List;

/**
 * Data that contains user test information.
 */
public class UserTestDataList extends AbstractDataList
{
    /**
     * Starts as an empty list, so the getter returns a usable list until a setter call replaces
     * it, possibly with null.
     */
    private List<UserTestData> userTests = new ArrayList<UserTestData>();

    public List<UserTestData> getUserTests()
    {
        return userTests;
    }

    public void setUserTests(List<UserTestData> userTests)
    {
        this.userTests = userTests;
    }
}
