package com.quatetix.mscope.ehpclient.utilities.api;

import com.quatetix.mscope.ehpclient.data.attachment.AttachmentData;
import com.quatetix.mscope.ehpclient.data.attachment.AttachmentDataForm;
import com.quatetix.mscope.ehpclient.data.attachment.AttachmentDataInput;
import com.quatetix.mscope.ehpclient.data.attachment.AttachmentDataList;
import com.quatetix.mscope.ehpclient.data.attachment.AttachmentFileData;
import com.quatetix.mscope.ehpclient.data.attachment.AttachmentListDataInput;
import com.quatetix.mscope.ehpclient.data.attachment.AudioPlayerDataForm;
import com.quatetix.mscope.ehpclient.exceptions.InvalidDataInputException;
import com.quatetix.mscope.ehpclient.exceptions.UnauthorizedAccessException;

import java.util.List;

/**
 * Attachments belong to a case. A new one is created in two steps: fetch the create form by case
 * id, then call createAttachment with the data input and the file data. updateAttachment takes no
 * file data, so an update changes only the attachment data, and getAttachmentFile is the call that
 * returns the file itself. deleteAttachments returns how many of the given ids were deleted, which
 * may be fewer than were passed. listAttachmentsForCase and countAttachments take the same filter
 * input, so a page and its total count stay consistent only when they are given the same filter.
 * The audio player forms follow the same create-by-case and update-by-attachment split as the
 * attachment forms. Some ids are Integer and others int, so only the Integer ones can be passed as
 * null.
 */
public interface AttachmentServiceApi {
	
	/**
	 * Return a attachment data form containing all information for a new attachment
	 * to be associated with the given case
	 * @param caseId the case id
	 * @return the attachment data for creation
	 * @throws UnauthorizedAccessException
	 * @throws InvalidDataInputException 
	 */
	public AttachmentDataForm getAttachmentFormForCreate(Integer caseId) throws UnauthorizedAccessException, InvalidDataInputException;
	
	/**
	 * Return a attachment data form containing all editable information for an existing attachment
	 * @param attachmentId the attachment id
	 * @return the attachment data for modification
	 * @throws UnauthorizedAccessException
	 * @throws InvalidDataInputException 
	 */
	public AttachmentDataForm getAttachmentFormForUpdate(Integer attachmentId) throws UnauthorizedAccessException, InvalidDataInputException;
	
	/**
	 * Create a new attachment for the given case based on AttachmentDataInput and file
	 * @param caseId the case id
	 * @param attachmentDataInput the data for the attachment
	 * @param attachmentFileData the file data of the attachment
	 * @return the newly created attachment
	 * @throws UnauthorizedAccessException
	 * @throws InvalidDataInputException 
	 */
	public AttachmentData createAttachment(int caseId, AttachmentDataInput attachmentDataInput, AttachmentFileData attachmentFileData) 
		throws UnauthorizedAccessException, InvalidDataInputException;
	
	/**
	 * Update an existing attachment with attachmentDataInput
	 * @param attachmentId the attachment id
	 * @param attachmentDataInput the data for the attachment to be updated
	 * @return the newly updated attachment
	 * @throws UnauthorizedAccessException
	 * @throws InvalidDataInputException 
	 */
	public AttachmentData updateAttachment(int attachmentId, AttachmentDataInput attachmentDataInput) 
		throws UnauthorizedAccessException, InvalidDataInputException;
	
	/**
	 * Delete a list of attachments from a case.
	 * @param caseId the case id
	 * @param attachmentIds the list of attachments to be deleted
	 * @return number of deleted attachments from provided list
	 * @throws UnauthorizedAccessException
	 * @throws InvalidDataInputException 
	 */
	public Integer deleteAttachments(int caseId, int[] attachmentIds) 
		throws UnauthorizedAccessException, InvalidDataInputException;
	
	/**
	 * Delete all attachments from a case.
	 * @param caseId the case id
	 * @throws UnauthorizedAccessException
	 * @throws InvalidDataInputException 
	 */
	public Integer deleteAllAttachments(int caseId)
		throws UnauthorizedAccessException, InvalidDataInputException;
	
	/**
	 * Get a list of attachment data matching the filter
	 * @param attachmentListInput attachment list filter input
	 * @return a list of AttachmentData
	 * @throws UnauthorizedAccessException
	 * @throws InvalidDataInputException 
	 */
	public List<AttachmentData> listAttachmentsForCase(
			AttachmentListDataInput attachmentListInput)
		throws UnauthorizedAccessException, InvalidDataInputException;
	
	/**
	 * Get an attachment file formatted for the given attachment id
	 * @param attachmentId the attachment id
	 * @return a file attachment data with the formatted file
	 * @throws UnauthorizedAccessException
	 * @throws InvalidDataInputException 
	 */
	public AttachmentFileData getAttachmentFile(int attachmentId)
		throws UnauthorizedAccessException, InvalidDataInputException;
	
	/**
	 * Get attachment data for the given attachment id
	 * @param attachmentId the attachment id
	 * @return attachment data
	 * @throws UnauthorizedAccessException
	 * @throws InvalidDataInputException 
	 */
	public AttachmentData getAttachmentData(int attachmentId)
		throws UnauthorizedAccessException, InvalidDataInputException;
	
	/**
	 * Returns audio player data form for creating a new attachment. 
	 * @param caseId the case id
	 * @return the audio player data
	 * @throws UnauthorizedAccessException if not authorized
	 * @throws InvalidDataInputException 
	 */
	public AudioPlayerDataForm getAudioPlayerForCreate(Integer caseId)
		throws UnauthorizedAccessException, InvalidDataInputException;
	
	/**
	 * Returns audio player data form for editing an existing attachment. 
	 * @param attachmentId the attachment id
	 * @return the audio player form data
	 * @throws UnauthorizedAccessException if not authorized
	 * @throws InvalidDataInputException 
	 */
	public AudioPlayerDataForm getAudioPlayerForUpdate(Integer attachmentId)
		throws UnauthorizedAccessException, InvalidDataInputException;
	
	/**
	 * Get data list of all attachments belonging to a specific case
	 * @param caseId the related case id
	 * @return the list data
	 * @throws UnauthorizedAccessException
	 * @throws InvalidDataInputException 
	 */
	public AttachmentDataList listAttachments(Integer caseId)
		throws UnauthorizedAccessException, InvalidDataInputException;
	
	/**
	 * Returns the total number of attachments matching the filter
	 * @param attachmentListInput attachment list filter input
	 * @return the number of attachments
	 * @throws UnauthorizedAccessException
	 * @throws InvalidDataInputException 
	 */
	public Integer countAttachments(
			AttachmentListDataInput attachmentListInput)
		throws UnauthorizedAccessException, InvalidDataInputException;
	
}
