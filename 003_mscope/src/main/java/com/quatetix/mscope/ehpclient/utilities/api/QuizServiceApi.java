package com.quatetix.mscope.ehpclient.utilities.api;

import com.quatetix.mscope.ehpclient.data.DataReference;
import com.quatetix.mscope.ehpclient.data.annotation.AnnotationData;
import com.quatetix.mscope.ehpclient.data.attachment.AttachmentData;
import com.quatetix.mscope.ehpclient.data.media.MediaData;
import com.quatetix.mscope.ehpclient.data.quiz.QuestionData;
import com.quatetix.mscope.ehpclient.data.quiz.QuestionDataForm;
import com.quatetix.mscope.ehpclient.data.quiz.QuestionDataInput;
import com.quatetix.mscope.ehpclient.data.quiz.QuestionDataList;
import com.quatetix.mscope.ehpclient.data.quiz.test.TestData;
import com.quatetix.mscope.ehpclient.data.quiz.test.TestDataForm;
import com.quatetix.mscope.ehpclient.data.quiz.test.TestDataInput;
import com.quatetix.mscope.ehpclient.data.quiz.test.TestDataList;
import com.quatetix.mscope.ehpclient.data.quiz.test.TestDataListInput;
import com.quatetix.mscope.ehpclient.data.quiz.test.TestDeleteDataForm;
import com.quatetix.mscope.ehpclient.data.quiz.test.TestMarkProgressDataNG;
import com.quatetix.mscope.ehpclient.data.quiz.testschedule.TestScheduleConfirmActionDataForm;
import com.quatetix.mscope.ehpclient.data.quiz.testschedule.TestScheduleData;
import com.quatetix.mscope.ehpclient.data.quiz.testschedule.TestScheduleDataForm;
import com.quatetix.mscope.ehpclient.data.quiz.testschedule.TestScheduleDataInput;
import com.quatetix.mscope.ehpclient.data.quiz.testschedule.TestScheduleDataList;
import com.quatetix.mscope.ehpclient.data.quiz.testschedule.TestScheduleDataListInput;
import com.quatetix.mscope.ehpclient.data.quiz.testschedule.TestScheduleSummaryDataForm;
import com.quatetix.mscope.ehpclient.data.quiz.usertest.UserTestData;
import com.quatetix.mscope.ehpclient.data.quiz.usertest.UserTestDataList;
import com.quatetix.mscope.ehpclient.data.quiz.usertest.UserTestDataListInput;
import com.quatetix.mscope.ehpclient.exceptions.InvalidDataException;
import com.quatetix.mscope.ehpclient.exceptions.InvalidDataInputException;
import com.quatetix.mscope.ehpclient.exceptions.UnauthorizedAccessException;

import java.util.List;

/**
*
* Quiz Service
*/
public interface QuizServiceApi {

    /**
     * Lists question data instances.
     * 
     * @return Question data object list with a list of question instances.
     * 
     * @throws UnauthorizedAccessException When user is not authorized to perform the operation.
     * @throws InvalidDataInputException When user input cannot be processed for a reason.
     */
	@SuppressWarnings("unused")
	QuestionDataList listQuestions() throws UnauthorizedAccessException, 
                                            InvalidDataInputException;
	/**
	 * Loads question instance information to update.
	 * 
	 * @param questionId Identifier of the question to update.
	 * 
	 * @return Question form data object with the question data instance.
	 * 
     * @throws UnauthorizedAccessException When user not authorized to perform the operation.
     * @throws InvalidDataInputException When user input cannot be processed for a reason.
	 */
	@SuppressWarnings("unused")
	QuestionDataForm getQuestionFormForUpdate(int questionId) throws UnauthorizedAccessException,
            														InvalidDataInputException;
	
    /**
     * Updates a question data instance with the user input.
     * 
     * @param questionId Identifier of the question to update.
     * 
     * @param questionDataInput User input to update the question instance.
     * @param listAnswAttch List of attachments to save associated to question
     * @param listAnswMedia List of media associated to question
     * 
     * @return Question data object with the question created or updated.
     * 
     * @throws UnauthorizedAccessException When user not authorized to perform the operation.
     * @throws InvalidDataInputException When user input cannot be processed for a reason.
     */
	@SuppressWarnings("unused")
	QuestionData updateQuestion(int questionId
	        , QuestionDataInput questionDataInput, List<AttachmentData> listAnswAttch, List<MediaData> listAnswMedia) throws UnauthorizedAccessException, 
                                                  			  			 InvalidDataInputException;

	/**
	 * Collects a new question form to add questions to a given test.
	 * 
	 * @param testId Test identifier to attach the new question data instance.
	 * 
	 * @return Question form data object with the question form and references.
	 * 
     * @throws UnauthorizedAccessException When user not authorized to perform the operation.
     * @throws InvalidDataInputException When user input cannot be processed for a reason.
	 */
	@SuppressWarnings("unused")
	QuestionDataForm getQuestionFormForCreate(int testId) throws UnauthorizedAccessException, 
                                                   				 InvalidDataInputException;
	
	/**
	 * Creates a new question data instance with the user input.
	 * 
	 * @param questionDataInput User input to create the new question data instance.
	 * 
     * @return Question data object with the question created or updated.
     * 
	 * @throws UnauthorizedAccessException When user not authorized to perform the operation.
	 * @throws InvalidDataInputException When user input cannot be processed for a reason.
	 */
	@SuppressWarnings("unused")
	QuestionData createQuestion(QuestionDataInput questionDataInput) throws UnauthorizedAccessException, 
																 	     	  InvalidDataInputException;
	
	/**
	 * Lists tests available for the current user depending on their system roles and filter input.
	 * 
	 * @param testDataListInput User filter data for the system to return the list.
	 * 
	 * @return Test data object with a list of test instances according to the user roles and filters
	 * set. 
	 * 
	 * @throws UnauthorizedAccessException When user not authorized to perform the operation.
	 */
	@SuppressWarnings("unused")
	TestDataList listTests(TestDataListInput testDataListInput) throws UnauthorizedAccessException;
	
	/**
	 * Retrieves a new test form for the current user with the references to define a test data 
	 * instance.
	 * 
	 * @return Test form data object for creation of a new test.
	 * 
	 * @throws UnauthorizedAccessException When user not authorized to perform the operation.
	 */
	@SuppressWarnings("unused")
	TestDataForm getTestFormForCreate() throws UnauthorizedAccessException;
	
	/**
	 * Creates a new test data instance depending on the current user input.
	 *  
	 * @param testDataInput User input to create a test
	 * data instance.
	 * 
	 * @return Test data object with the test created information.
	 * 
	 * @throws UnauthorizedAccessException When user not authorized to perform the operation.
	 * @throws InvalidDataInputException When user input cannot be processed for a reason.
	 */
	@SuppressWarnings("unused")
	TestData createTest(TestDataInput testDataInput) throws UnauthorizedAccessException, 
                                              			    InvalidDataInputException;
	
	/**
	 * Retrieves a test form for updates of current instance information.
	 *  
	 * @param testId Test identifier for form retrieval.
	 * 
	 * @return Test form data object for update of an existing test.
	 * 
	 * @throws UnauthorizedAccessException When user not authorized to perform the operation.
	 * @throws InvalidDataInputException When user input cannot be processed for a reason.
	 */
	@SuppressWarnings("unused")
	TestDataForm getTestFormForUpdate(int testId) throws UnauthorizedAccessException,
																		InvalidDataInputException;

	/**
	 * Updates a test data instance with the current user input information.
	 *  
	 * @param testId Test identifier to update.
	 * 
	 * @param testDataInput User input information to update a test data instance.
	 * 
	 * @return Test data object with the test updated information.
	 * 
	 * @throws UnauthorizedAccessException When user not authorized to perform the operation.
	 * @throws InvalidDataInputException When user input cannot be processed for a reason.
	 */
	@SuppressWarnings("unused")
	TestData updateTest(int testId, TestDataInput testDataInput) throws UnauthorizedAccessException, 
							                               			        InvalidDataInputException;
	
	/**
	 * Retrieves a test form with the current information for delete operations.
	 * 
	 * @param testId Test identifier for form retrieval.
	 * 
	 * @return Test form data object for deletes of an existing test.
	 * 
	 * @throws UnauthorizedAccessException When user not authorized to perform the operation.
	 * @throws InvalidDataInputException When user input cannot be processed for a reason.
	 */
	@SuppressWarnings("unused")
	TestDeleteDataForm getTestFormForDelete(int testId) throws UnauthorizedAccessException,
																				InvalidDataInputException;
	
	/**
	 * Deletes a test record for a given test identifier.
	 * 
	 * @param testId Test identifier for delete operation.
	 * 
	 * @throws UnauthorizedAccessException When user not authorized to perform the operation.
	 * @throws InvalidDataInputException When user input cannot be processed for a reason.
	 */
	@SuppressWarnings("unused")
	void deleteTest(int testId) throws UnauthorizedAccessException, 
						                     InvalidDataInputException;                   
    
	/**
	 * Declares only UnauthorizedAccessException, so bad filter input has no checked failure here.
	 */
	@SuppressWarnings("unused")
    TestScheduleDataList listTestSchedules(TestScheduleDataListInput testScheduleDataListInput) throws UnauthorizedAccessException;	
	
	/**
	 * Declares InvalidDataException, not InvalidDataInputException like the other schedule calls,
	 * so callers must catch that type.
	 */
	@SuppressWarnings("unused")
    TestScheduleDataForm getTestScheduleFormForCreate() throws UnauthorizedAccessException, InvalidDataException;
	
	@SuppressWarnings("unused")
    TestScheduleData createTestSchedule(TestScheduleDataInput testScheduleDataInput) throws UnauthorizedAccessException, InvalidDataInputException;
	
	/**
	 * The schedule id is an int, so it cannot be null.
	 */
	@SuppressWarnings("unused")
    TestScheduleDataForm getTestScheduleFormForUpdate(int testScheduleId) throws UnauthorizedAccessException, InvalidDataInputException;
	
	/**
	 * The schedule id is passed apart from the input object, matching
	 * getTestScheduleFormForUpdate.
	 */
	@SuppressWarnings("unused")
    TestScheduleData updateTestSchedule(int testScheduleId, TestScheduleDataInput testScheduleDataInput) throws UnauthorizedAccessException, InvalidDataInputException;

	/**
	 * Delete, synchronize, publish, unpublish, open and close all return the same
	 * TestScheduleConfirmActionDataForm type.
	 */
	@SuppressWarnings("unused")
    TestScheduleConfirmActionDataForm getTestScheduleFormForDelete(int testScheduleId) throws UnauthorizedAccessException, InvalidDataInputException;
	
	@SuppressWarnings("unused")
    void deleteTestSchedule(int testScheduleId) throws UnauthorizedAccessException, InvalidDataInputException;
	
	@SuppressWarnings("unused")
    TestScheduleConfirmActionDataForm getTestScheduleFormForSynchronize(int testScheduleId) throws UnauthorizedAccessException, InvalidDataInputException;

	/**
	 * The confirmation form is looked up by schedule id, but publishTest takes a test id.
	 */
	@SuppressWarnings("unused")
	TestScheduleConfirmActionDataForm getTestScheduleFormForPublish(int testScheduleId) throws UnauthorizedAccessException, InvalidDataInputException;

	/**
	 * Takes a test id as an Integer, so null can reach the implementation. The same holds for
	 * unpublishTest, openTest and closeTest.
	 */
	@SuppressWarnings("unused")
	void publishTest(Integer testId) throws UnauthorizedAccessException,InvalidDataInputException;

	/**
	 * Keyed by schedule id, while unpublishTest takes a test id.
	 */
	@SuppressWarnings("unused")
	TestScheduleConfirmActionDataForm getTestScheduleFormForUnpublish(int testScheduleId)throws UnauthorizedAccessException, InvalidDataInputException;

	@SuppressWarnings("unused")
	void unpublishTest(Integer testId) throws UnauthorizedAccessException,InvalidDataInputException;

	/**
	 * Keyed by schedule id, while openTest takes a test id.
	 */
	@SuppressWarnings("unused")
	TestScheduleConfirmActionDataForm getTestScheduleFormForOpen(int testScheduleId)throws UnauthorizedAccessException, InvalidDataInputException;

	@SuppressWarnings("unused")
	void openTest(Integer testId) throws UnauthorizedAccessException,InvalidDataInputException;

	/**
	 * Keyed by schedule id, while closeTest takes a test id.
	 */
	@SuppressWarnings("unused")
	TestScheduleConfirmActionDataForm getTestScheduleFormForClose(int testScheduleId)throws UnauthorizedAccessException, InvalidDataInputException;

	@SuppressWarnings("unused")
	void closeTest(Integer testId) throws UnauthorizedAccessException,InvalidDataInputException;

	/**
	 * Declares only UnauthorizedAccessException, so filter input has no checked failure path.
	 */
	@SuppressWarnings("unused")
    UserTestDataList listUserTests(UserTestDataListInput userTestDataListInput) throws UnauthorizedAccessException;

	/**
	 * Takes an Integer user test id, so null can be passed. Only UnauthorizedAccessException is
	 * declared.
	 */
	@SuppressWarnings("unused")
    UserTestData takeUserTest(Integer userTestId) throws UnauthorizedAccessException;

	/**
	 * The three reference-list methods take no arguments and declare no checked exceptions.
	 */
	@SuppressWarnings("unused")
    List<DataReference> getAllAnswerTypRefs();

	@SuppressWarnings("unused")
    List<DataReference> getBooleanRefs();

	@SuppressWarnings("unused")
    List<DataReference> getQuestionAssociationTypeRefs();

	/**
	 * Returns nothing and declares no checked exceptions, so callers get no checked result or
	 * failure.
	 */
	@SuppressWarnings("unused")
    void answerUserQuestion(Integer questionId, Integer userTestId);
	
	/**
	 * Returns AnnotationData for the given test, user and media ids. All three are Integer and may
	 * be null.
	 */
	@SuppressWarnings("unused")
	AnnotationData getLoggedUserMediaId(Integer testId, Integer userId, Integer mediaId);

	/**
	 * Statistics keyed by test id. The method after it returns the same type keyed by schedule id.
	 */
	@SuppressWarnings("unused")
	TestMarkProgressDataNG getTestUsersStats(Integer testId, Integer userId);

	/**
	 * Keyed by schedule id instead of test id.
	 */
	@SuppressWarnings("unused")
	TestMarkProgressDataNG getTestUsersStatsBySchedule(Integer testScheduleId, Integer userId);

	/**
	 * Returns the TestScheduleSummaryDataForm type that updateTestScheduleSummary takes.
	 */
	@SuppressWarnings("unused")
	TestScheduleSummaryDataForm getTestScheduleSummaryFormForUpdate(Integer testScheduleId)	throws UnauthorizedAccessException, InvalidDataInputException;

	/**
	 * Takes the summary form itself, with no separate id, and returns a DataReference instead of
	 * schedule data.
	 */
	@SuppressWarnings("unused")
	DataReference updateTestScheduleSummary(
			TestScheduleSummaryDataForm testScheduleSummaryDataForm)
			throws UnauthorizedAccessException, InvalidDataInputException;
}
