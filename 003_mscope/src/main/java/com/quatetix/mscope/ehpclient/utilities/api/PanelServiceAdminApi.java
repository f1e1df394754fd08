package com.quatetix.mscope.ehpclient.utilities.api;

import com.quatetix.mscope.ehpclient.data.panel.PanelData;
import com.quatetix.mscope.ehpclient.data.panel.PanelDataDeleteForm;
import com.quatetix.mscope.ehpclient.data.panel.PanelDataForm;
import com.quatetix.mscope.ehpclient.data.panel.PanelDataInput;
import com.quatetix.mscope.ehpclient.data.panel.PanelDataList;
import com.quatetix.mscope.ehpclient.exceptions.InvalidDataInputException;
import com.quatetix.mscope.ehpclient.exceptions.UnauthorizedAccessException;

/**
 * Interface to the admin operations of the Panel service.
 */
public interface PanelServiceAdminApi {

	/**
	 * Lists Panel data.
	 *  
	 * @param panelDataInput Defines the filters for the listing
	 *  
	 * @return Panel list data object with the list of panels returned.
	 *  
	 * @throws UnauthorizedAccessException When user is not authorized to access functionality
	 * @throws InvalidDataInputException When user input cannot be processed for some reason
	 */
	@SuppressWarnings("unused")
	PanelDataList listPanels(PanelDataInput panelDataInput) throws UnauthorizedAccessException, 
																  InvalidDataInputException;
	
	/**
	 * Returns the panel form data object to be used for creation customized for the current user.
	 * 
	 * @return Panel form data object for the creation of a new panel. 
	 * 
	 * @throws UnauthorizedAccessException When user is not authorized to access functionality
	 * @throws InvalidDataInputException When user input cannot be processed for some reason
	 */		
	@SuppressWarnings("unused")
	PanelDataForm getPanelFormForCreate() throws UnauthorizedAccessException, 
												 InvalidDataInputException;
	
	/**
	 * Creates a new panel.
	 * 
	 * @param panelDataInput Input data for the panel to be created.
	 * 
	 * @param languageIds Array with supported language ids.
	 * 
	 * @return Panel data with the new panel created.
	 * 
	 * @throws UnauthorizedAccessException When user is not authorized to access functionality
	 * @throws InvalidDataInputException When user input cannot be processed for some reason
	 */	
	@SuppressWarnings("unused")
	PanelData createPanel(PanelDataInput panelDataInput, int[] languageIds) throws UnauthorizedAccessException, 
																		   	       InvalidDataInputException;
	
	/**
	 * Returns the panel form data object to be used for update.
	 * 
	 * @param panelId Identifier for the panel to update.
	 * 
	 * @return Panel form data object for the panel for an update. 
	 * 
	 * @throws UnauthorizedAccessException When user is not authorized to access functionality
	 * @throws InvalidDataInputException When user input cannot be processed for some reason
	 */		
	@SuppressWarnings("unused")
	PanelDataForm getPanelFormForUpdate(int panelId) throws UnauthorizedAccessException, 
														    InvalidDataInputException;
	
	/**
	 * Updates a panel.
	 * 
	 * @param panelId Identifier of the panel to update.
	 * 
	 * @param panelDataInput Input data for the panel to be updated.
	 * 
	 * @param languageIds Array with supported language ids.
	 * 
	 * @return Panel data with the new panel updated.
	 * 
	 * @throws UnauthorizedAccessException When user is not authorized to access functionality
	 * @throws InvalidDataInputException When user input cannot be processed for some reason
	 */	
	@SuppressWarnings("unused")
	PanelData updatePanel(int panelId, PanelDataInput panelDataInput, int[] languageIds) throws UnauthorizedAccessException, 
																		   	       	  		 InvalidDataInputException;

	
	/**
	 * Returns the panel form data object to be used for deletion. Should be provided to the invoked
	 * before using it in the method defined for deletion.
	 * 
	 * @param panelId Panel id to collect the form to delete
	 * 
	 * @return Panel form data object for the panel to be deleted. 
	 * 
	 * @throws UnauthorizedAccessException When user is not authorized to access functionality
	 * @throws InvalidDataInputException When user input cannot be processed for some reason
	 */		
	@SuppressWarnings("unused")
	PanelDataDeleteForm getPanelFormForDelete(int panelId) throws UnauthorizedAccessException,
																  InvalidDataInputException;
	
	/**
	 * Archives a given panel.
	 * 
	 * @param panelId - Panel identifier to archive.
	 * 
	 * @throws UnauthorizedAccessException When user is not authorized to access functionality
	 * @throws InvalidDataInputException When user input cannot be processed for some reason
	 */	
	@SuppressWarnings("unused")
	void archivePanel(int panelId) throws UnauthorizedAccessException, 
										InvalidDataInputException;
	
	/**
	 * Deletes a given panel.
	 * 
	 * @param panelId - Panel identifier to delete.
	 * 
	 * @throws UnauthorizedAccessException When user is not authorized to access functionality
	 * @throws InvalidDataInputException When user input cannot be processed for some reason
	 */	
	@SuppressWarnings("unused")
	void deletePanel(int panelId) throws UnauthorizedAccessException, 
										InvalidDataInputException;
}
