package com.quatetix.mscope.ehpclient.data.quiz.test;

import com.quatetix.mscope.ehpclient.data.AbstractDataList;

/**
 * A page of quiz tests.
 */
public class TestDataList extends AbstractDataList {
}
