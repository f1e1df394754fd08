package com.quatetix.mscope.ehpclient.utilities.api;

import com.quatetix.mscope.ehpclient.data.FilterDataList;
import com.quatetix.mscope.ehpclient.data.FilterDocumentCompositeData;
import com.quatetix.mscope.ehpclient.data.folder.DocumentFolderData;
import com.quatetix.mscope.ehpclient.data.folder.DocumentFolderDataForm;
import com.quatetix.mscope.ehpclient.data.folder.DocumentFolderDataInput;
import com.quatetix.mscope.ehpclient.data.folder.DocumentFolderDataList;
import com.quatetix.mscope.ehpclient.data.folder.DocumentFolderDataListInput;
import com.quatetix.mscope.ehpclient.data.folder.DocumentFolderDeleteDataForm;
import com.quatetix.mscope.ehpclient.data.folder.DocumentFolderFilterInput;
import com.quatetix.mscope.ehpclient.exceptions.InvalidDataException;
import com.quatetix.mscope.ehpclient.exceptions.InvalidDataInputException;
import com.quatetix.mscope.ehpclient.exceptions.UnauthorizedAccessException;

import java.util.Locale;

/**
 * This API includes methods for fetching the home panel and all of its
 * direct subfolder and their subfolders or of course their consults.
 * 
 */
public interface FolderServiceApi {
	
	/**
	 * Get a list of home data for current user, containing only
	 * the folders inside the home panel
	 * @param listInput the filter parameters
	 * @return a paged list of panel data, paged by sub folders.
	 * @throws UnauthorizedAccessException
	 * @throws InvalidDataInputException 
	 */
	public DocumentFolderDataList listPersonalFolders(DocumentFolderDataListInput listInput)
		throws UnauthorizedAccessException, InvalidDataInputException;
	
	/**
	 * Get home panel data for current user, containing the entire hierarchy of panels
	 * inside the home panel.
	 * @param locale the locale to use
	 * @param all true if all folders should be fetched
	 * @param listInput the filter parameters for the children
	 * @return a case folder representing the top level panel for the user
	 * with all its descendant panels and their cases.
	 * @throws UnauthorizedAccessException
	 * @throws InvalidDataInputException 
	 */
	public FilterDocumentCompositeData<DocumentFolderData> getHomeFolder(Locale locale, boolean all, DocumentFolderDataListInput listInput)
		throws UnauthorizedAccessException, InvalidDataInputException;

	/**
	 * Get all writable cases in the entire user's folder hierarchy.
	 * @return a list of all writable case references
     * @throws UnauthorizedAccessException
     * @throws InvalidDataInputException
     */
	public FilterDataList getWritableCasesInFolderHierarchy()
        throws UnauthorizedAccessException, InvalidDataInputException;
	
	/**
	 * Get folder data
	 * @param folderId the folder id
	 * @return a document folder
	 * @throws UnauthorizedAccessException
	 * @throws InvalidDataInputException 
	 */
	public DocumentFolderData getFolder(Integer folderId)
    	throws UnauthorizedAccessException, InvalidDataInputException;	

	/**
	 * Get a filtered document folder
	 * @param folderId the document folder id
	 * @param filterInput the filter for sub folders or cases inside the folder
     * @param all true if all data should be fetched
	 * @return a filtered document folder
	 * @throws UnauthorizedAccessException
	 * @throws InvalidDataInputException 
	 */
	public FilterDocumentCompositeData<DocumentFolderData> getFolderWithFilters(
			Integer folderId,
	        DocumentFolderFilterInput filterInput,
            boolean all
			)
    	throws UnauthorizedAccessException, InvalidDataInputException;	

	/**
	 * Get a document folder form for adding a new folder to the given parent folder
	 * @param folderId the parent folder id
	 * @return a document folder form
	 * @throws UnauthorizedAccessException
	 * @throws InvalidDataInputException 
	 */
	public DocumentFolderDataForm getFolderFormForCreate(Integer folderId)
		throws UnauthorizedAccessException, InvalidDataInputException;
	
	/**
	 * Create a new document folder
	 * @param folderId the parent folder id
	 * @param folderDataInput the new folder data input
	 * @return the newly created document folder
	 * @throws UnauthorizedAccessException
	 * @throws InvalidDataInputException 
	 */
	public DocumentFolderData createFolder(Integer folderId, DocumentFolderDataInput folderDataInput)
		throws UnauthorizedAccessException, InvalidDataInputException;	

	/**
	 * Get a document folder form for update
	 * @param folderId the folder id
	 * @return a document folder form
	 * @throws UnauthorizedAccessException
	 * @throws InvalidDataInputException 
	 */
	public DocumentFolderDataForm getFolderFormForUpdate(Integer folderId)
		throws UnauthorizedAccessException, InvalidDataInputException;

	/**
	 * Update a document folder with new folder data
	 * @param folderId the folder id
	 * @param parentId the parent folder id
	 * @param attributeInput the data for updating the folder
	 * @return the newly updated document folder
	 * @throws UnauthorizedAccessException
	 * @throws InvalidDataInputException 
	 */
	public DocumentFolderData updateFolder(
			Integer folderId,
			Integer parentId,
            DocumentFolderDataInput attributeInput)
		throws UnauthorizedAccessException, InvalidDataInputException;
	
	/**
	 * Update a document folder with new identity
	 * @param folderId the folder id
	 * @param identity the new folder identity
	 * @param baseFolderId the base panel id
	 * @return the newly updated document folder
	 * @throws UnauthorizedAccessException
	 * @throws InvalidDataInputException 
	 */
	public DocumentFolderData updateFolderIdentity(
			Integer folderId,
			String identity,
			Integer baseFolderId)
		throws UnauthorizedAccessException, InvalidDataInputException;

	/**
	 * Update a document folder with new description data
	 * @param folderId the id of the document folder to update
	 * @param description the data for updating the folder description
	 * @return the newly updated document folder
	 * @throws UnauthorizedAccessException
	 * @throws InvalidDataInputException 
	 */
	public DocumentFolderData updateFolderDescription(
			Integer folderId,
			String description)
		throws UnauthorizedAccessException, InvalidDataInputException;

	/**
	 * Copy a document folder to a new folder
	 * @param folderId the id of the document folder to copy
	 * @param folderName the new folder name
	 * @return the new document folder
	 * @throws UnauthorizedAccessException
	 * @throws InvalidDataException 
	 */
	public DocumentFolderData copyFolder(
			Integer folderId,
			String folderName)
			throws UnauthorizedAccessException, InvalidDataException;

	/**
	 * Move a document folder to a new parent folder
	 * @param folderId the id of the document folder to move
	 * @param targetFolderId the id of the new parent document folder
	 * @return the updated folder
	 * @throws UnauthorizedAccessException
	 * @throws InvalidDataInputException 
	 */
	public DocumentFolderData moveFolder(
			Integer folderId,
			Integer targetFolderId)
			throws UnauthorizedAccessException, InvalidDataInputException;
	
	/**
	 * Get a document folder form for deleting a folder
	 * @param folderId the folder id
	 * @return a document folder form
	 * @throws UnauthorizedAccessException
	 * @throws InvalidDataInputException 
	 */
	public DocumentFolderDeleteDataForm confirmDeleteFolder(int folderId)
			throws UnauthorizedAccessException, InvalidDataInputException;
	
	/**
	 * Delete a specific folder
	 * @param folderId the id of the document folder to delete
	 * @return the deleted document folder
	 * @throws UnauthorizedAccessException
	 * @throws InvalidDataInputException 
	 */
	public DocumentFolderData deleteFolder(Integer folderId)
			throws UnauthorizedAccessException, InvalidDataInputException;
}
