package com.quatetix.mscope.ehpclient.utilities.api;

import com.quatetix.mscope.ehpclient.data.DataReference;
import com.quatetix.mscope.ehpclient.data.attribute.AttributeValueDataInput;
import com.quatetix.mscope.ehpclient.data.opinion.OpinionRequestDataForm;
import com.quatetix.mscope.ehpclient.data.opinion.OpinionRequestDataInput;
import com.quatetix.mscope.ehpclient.data.review.ReviewData;
import com.quatetix.mscope.ehpclient.data.review.ReviewDataForm;
import com.quatetix.mscope.ehpclient.data.review.ReviewDataInput;
import com.quatetix.mscope.ehpclient.data.review.ReviewerDataList;
import com.quatetix.mscope.ehpclient.data.review.ReviewerDataListInput;
import com.quatetix.mscope.ehpclient.exceptions.InvalidDataException;
import com.quatetix.mscope.ehpclient.exceptions.InvalidDataInputException;
import com.quatetix.mscope.ehpclient.exceptions.UnauthorizedAccessException;

import java.util.List;

/**
 * Interface to operations of the review service for review and opinion functionalities.
 */
public interface ReviewServiceApi {

	/**
	 * Creates the form data instance for the a review opinion request.
	 * 
	 * @param reviewId Review identifier. 
	 * 
	 * @return Opinion request data form with the information of the opinion
	 * for a user.
	 * 
	 * @throws UnauthorizedAccessException When the user is not authorized for the operation
	 * @throws InvalidDataInputException When user input cannot be processed for some reason
	 */
	@SuppressWarnings("unused")
	OpinionRequestDataForm getOpinionFormForRequest(Integer reviewId) throws UnauthorizedAccessException, 
			 																  InvalidDataInputException;

	
	/**
	 * Executes the request of an opinion on a review for a user.
	 * 
	 * @param reviewId Review identifier.
	 * @param userId User identifier.
	 * @param opinionRequestDataInput Input data from the current user to execute the 
	 * request operation.
	 * 
	 * @return Data reference identifying the opinion requested.
	 * 
	 * @throws UnauthorizedAccessException When the user is not authorized for the operation
	 * @throws InvalidDataException When user input cannot be processed for some reason
	 */
	@SuppressWarnings("unused")
	DataReference requestOpinion(Integer reviewId, Integer userId, 
									    OpinionRequestDataInput opinionRequestDataInput) throws UnauthorizedAccessException,
									    												        InvalidDataException;

	/**
	 * Lists all available reviewers that can be added to a Review as a reviewer. 
	 * 
	 * @param reviewerDataListInput Input data to define the filters for the list of reviewers.
	 * 
	 * @return Review data list with all reviewers that can be added to a Review.
	 * 
	 * @throws UnauthorizedAccessException When the user is not authorized for the operation
	 * @throws InvalidDataInputException When user input cannot be processed for some reason
	 */
	@SuppressWarnings("unused")
	ReviewerDataList listAddableReviewers(ReviewerDataListInput reviewerDataListInput) throws UnauthorizedAccessException, 
																							      InvalidDataInputException;

	/**
	 * Add a list of reviewer identifiers to a Review record.
	 * 
	 * @param reviewId Review identifier.
	 * 
	 * @param reviewerIds Array of identifiers to add as reviewers to a Review.
	 * 
	 * @return Array of review data instances for the new reviewer identifiers 
	 * associated on the review session.
	 * 
	 * @throws UnauthorizedAccessException When the user is not authorized for the operation
	 * @throws InvalidDataInputException When user input cannot be processed for some reason
	 */
	@SuppressWarnings("unused")
	ReviewData[] addReviewers(int reviewId, int[] reviewerIds) throws UnauthorizedAccessException, 
                                                					  	 InvalidDataInputException;
	
	/**
	 * Retrieves the form data object for updates of the current review.
	 * 
	 * @param reviewId Review identifier.
	 * 
	 * @return Review form data object to updates. 
	 * 
	 * @throws UnauthorizedAccessException When the user is not authorized for the operation
	 * @throws InvalidDataInputException When user input cannot be processed for some reason
	 */	
	@SuppressWarnings("unused")
	ReviewDataForm getReviewFormForUpdate(int reviewId) throws UnauthorizedAccessException,
                                              				   InvalidDataInputException;

	/**
	 * Updates the conclusion for a review record.
	 * 
	 * @param reviewId Review identifier.
	 * 
	 * @param reviewDataInput Input data
	 * 
	 * @param attributes Attribute values for the review.
	 * 
	 * @return Review data object updated. 
	 * 
	 * @throws UnauthorizedAccessException When the user is not authorized for the operation
	 * @throws InvalidDataException When user input cannot be processed for some reason
	 */	
	@SuppressWarnings("unused")
	ReviewData updateReview(int reviewId, ReviewDataInput reviewDataInput, List<AttributeValueDataInput> attributes) throws UnauthorizedAccessException, 
														  											InvalidDataException;
	
	/**
	 * Removes a list of reviewers.
	 * 
	 * @param reviewId Review identifier.
	 * 
	 * @param reviewerIds Review users identifiers array.
	 * 
	 * @throws UnauthorizedAccessException When the user is not authorized for the operation
	 * @throws InvalidDataInputException When user input cannot be processed for some reason
	 */
	@SuppressWarnings("unused")
	void removeReviewers(int reviewId, int[] reviewerIds) throws UnauthorizedAccessException, 
                                                      		    InvalidDataInputException;

	/**
	 * Removes all the reviewers for a review identifier.
	 * 
	 * @param reviewId Review identifier.
	 * 
	 * @throws UnauthorizedAccessException When the user is not authorized for the operation
	 * @throws InvalidDataInputException When user input cannot be processed for some reason
	 */
	@SuppressWarnings("unused")
	void removeAllReviewers(int reviewId) throws UnauthorizedAccessException, 
                                                 InvalidDataInputException;
	
}
