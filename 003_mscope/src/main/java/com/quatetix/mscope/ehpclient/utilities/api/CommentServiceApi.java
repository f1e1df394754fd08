package com.quatetix.mscope.ehpclient.utilities.api;

import com.quatetix.mscope.ehpclient.data.comment.CommentData;
import com.quatetix.mscope.ehpclient.data.comment.CommentDataForm;
import com.quatetix.mscope.ehpclient.data.comment.CommentDataInput;
import com.quatetix.mscope.ehpclient.exceptions.InvalidDataInputException;
import com.quatetix.mscope.ehpclient.exceptions.UnauthorizedAccessException;

/**
 * This API includes methods for modifying case comments for current user.
 */
public interface CommentServiceApi {
	
	/**
	 * Return a comment data form containing all information for a new case comment
	 * @param caseId the case id
	 * @return the case comment data for creation
	 * @throws UnauthorizedAccessException
	 * @throws InvalidDataInputException 
	 */
	public CommentDataForm getCommentFormForCreate(int caseId) throws UnauthorizedAccessException, InvalidDataInputException;
	
	/**
	 * Return a comment data form containing all editable information for an existing case comment
	 * @param commentId the case comment id
	 * @return the case comment data for modification
	 * @throws UnauthorizedAccessException
	 * @throws InvalidDataInputException 
	 */
	public CommentDataForm getCommentFormForUpdate(int commentId) throws UnauthorizedAccessException, InvalidDataInputException;
	
	/**
	 * Update an existing case comment with commentDataInput
	 * @param commentId the case comment id
	 * @param commentDataInput the data for the comment to be updated
	 * @return the newly updated case comment
	 * @throws UnauthorizedAccessException
	 * @throws InvalidDataInputException 
	 */
	public CommentData updateComment(int commentId, CommentDataInput commentDataInput) 
		throws UnauthorizedAccessException, InvalidDataInputException;
	
	/**
	 * Delete a list of comments from a case.
	 * @param caseId the case id
	 * @param commentIds the list of comments to be deleted
	 * @return number of deleted comments from provided list
	 * @throws UnauthorizedAccessException
	 * @throws InvalidDataInputException 
	 */
	public Integer deleteComments(int caseId, int[] commentIds) 
		throws UnauthorizedAccessException, InvalidDataInputException;
	
	/**
	 * Delete all comments from a case.
	 * @param caseId the case id
	 * @throws UnauthorizedAccessException
	 * @throws InvalidDataInputException 
	 */
	public Integer deleteAllComments(int caseId)
		throws UnauthorizedAccessException, InvalidDataInputException;
	
	/**
	 * Create a new case comment with commentDataInput. The parentCommentId
	 * turns the comment into a reply on the parent
	 * @param caseId the case id
	 * @param parentCommentId the parent comment id
	 * @param commentDataInput the data for the comment to be created
	 * @return the newly created case comment
	 * @throws UnauthorizedAccessException
	 * @throws InvalidDataInputException 
	 */
	public CommentData createComment(int caseId, int parentCommentId, CommentDataInput commentDataInput) 
		throws UnauthorizedAccessException, InvalidDataInputException;
}
