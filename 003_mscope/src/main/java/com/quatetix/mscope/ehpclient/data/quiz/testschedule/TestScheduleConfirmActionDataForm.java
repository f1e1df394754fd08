/*
 * Adds no members of its own and inherits every field and accessor from TestScheduleDataForm.
 */
package com.quatetix.mscope.ehpclient.data.quiz.testschedule;

public class TestScheduleConfirmActionDataForm extends TestScheduleDataForm{
}
