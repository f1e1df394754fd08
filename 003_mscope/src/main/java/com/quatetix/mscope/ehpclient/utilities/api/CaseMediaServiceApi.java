package com.quatetix.mscope.ehpclient.utilities.api;

import com.quatetix.mscope.ehpclient.data.FilterDocumentCompositeData;
import com.quatetix.mscope.ehpclient.data.media.MediaInfoDataListForm;
import com.quatetix.mscope.ehpclient.data.media.MediaInfoDataListInput;
import com.quatetix.mscope.ehpclient.data.project.ProjectData;
import com.quatetix.mscope.ehpclient.exceptions.InvalidDataInputException;
import com.quatetix.mscope.ehpclient.exceptions.UnauthorizedAccessException;

/**
 * This API has methods to add medias to a case, or remove medias from a case.
 * 
 */
public interface CaseMediaServiceApi {
	
	/**
	 * List a page of data of medias that can be added to the case.
	 * A media can be added to the case according to user authorization
	 * and media/case state.
	 * @param caseId the case id
	 * @param listInput the data listing input
	 * @return a page of data of medias that can be added
	 * @throws UnauthorizedAccessException
	 * @throws InvalidDataInputException
	 */
	public MediaInfoDataListForm listAddableMedias(Integer caseId, MediaInfoDataListInput listInput)
		throws UnauthorizedAccessException, InvalidDataInputException;

	/**
	 * Delete media info references from the case.
	 * @param caseId the case id
	 * @param mediaIds List of media info ids
	 * @throws UnauthorizedAccessException
	 * @throws InvalidDataInputException
	 */
	public void deleteMedias(Integer caseId, Integer[] mediaIds)
		throws UnauthorizedAccessException, InvalidDataInputException;

	/**
	 * Delete all media info references from the case.
	 * @param caseId the case id
	 * @throws UnauthorizedAccessException
	 * @throws InvalidDataInputException
	 */
	public void deleteAllMedias(Integer caseId)
		throws UnauthorizedAccessException, InvalidDataInputException;

	/**
	 * Change the position order for a medias. The medias maintain
	 * positive, distinct order. A new position causes all the media
	 * to be updated 
	 * @param caseId the case id
	 * @param mediaId the media id
	 * @param newPosition the new position of the media
	 * @throws UnauthorizedAccessException
	 * @throws InvalidDataInputException 
	 */
	public void reorderMedias(int caseId, int mediaId, int newPosition)
		throws UnauthorizedAccessException, InvalidDataInputException;
	
	/**
	 * Get a project filtered for the case user id
	 * @param caseId the case id
	 * @return the media project
	 * @throws UnauthorizedAccessException
	 * @throws InvalidDataInputException 
	 */
	public FilterDocumentCompositeData<ProjectData> getProject(int caseId)
			throws UnauthorizedAccessException, InvalidDataInputException;
}
