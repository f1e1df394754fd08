package com.quatetix.mscope.ehpclient.data.quiz;

/**
 * A choice offered by a quiz question.
 */
public class QuestionChoiceData {
}
