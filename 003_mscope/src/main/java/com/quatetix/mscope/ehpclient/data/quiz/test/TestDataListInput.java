/*
 * Test list input that adds no members to its parent type.
 */
package com.quatetix.mscope.ehpclient.data.quiz.test;

import com.quatetix.mscope.ehpclient.data.AbstractDataListInput;

public class TestDataListInput extends AbstractDataListInput {

}
