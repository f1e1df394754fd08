package com.quatetix.mscope.ehpclient.data.quiz.usertest;

import com.quatetix.mscope.ehpclient.data.AbstractDataListInput;

/**
 * Input class for UserTestDataList
 */
public class UserTestDataListInput extends AbstractDataListInput
{
}
