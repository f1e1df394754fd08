/*
 * Delete form for a test that adds no members to TestDataForm.
 */
package com.quatetix.mscope.ehpclient.data.quiz.test;

public class TestDeleteDataForm extends TestDataForm {

}
