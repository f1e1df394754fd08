/*
 * Test form type that adds no members to TestData.
 */
package com.quatetix.mscope.ehpclient.data.quiz.test;

import com.quatetix.mscope.ehpclient.data.DataForm;

public class TestDataForm extends TestData implements DataForm {

}
