/*
 * Choice form type that adds no members to QuestionChoiceData.
 */
package com.quatetix.mscope.ehpclient.data.quiz;

public class QuestionChoiceDataForm extends QuestionChoiceData {

}
