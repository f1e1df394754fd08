/*
 * Extends the quiz service API with a single extra operation that adds a question to a test.
 */
package com.quatetix.mscope.ehpclient;

import com.quatetix.mscope.ehpclient.exceptions.InvalidDataInputException;
import com.quatetix.mscope.ehpclient.exceptions.UnauthorizedAccessException;
import com.quatetix.mscope.ehpclient.utilities.api.QuizServiceApi;

import java.util.List;

public interface QuizModuleWS extends QuizServiceApi {
    /**
     * The question's media ids come as a list of boxed Integers, while the test id, question id,
     * sort order and points are plain ints.
     */
    void addQuestionToTest(int testId, int questionId, List<Integer> mediaIds, int sortOrder, int points) throws UnauthorizedAccessException, InvalidDataInputException;
}
