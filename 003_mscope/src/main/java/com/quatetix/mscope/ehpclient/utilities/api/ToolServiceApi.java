package com.quatetix.mscope.ehpclient.utilities.api;

import com.quatetix.mscope.ehpclient.data.FilterCompositeData;
import com.quatetix.mscope.ehpclient.data.FilterDocumentCompositeData;
import com.quatetix.mscope.ehpclient.data.tool.ToolData;
import com.quatetix.mscope.ehpclient.data.tool.ToolDataForm;
import com.quatetix.mscope.ehpclient.data.tool.ToolDataInput;
import com.quatetix.mscope.ehpclient.data.tool.ToolDataListInput;
import com.quatetix.mscope.ehpclient.data.tool.ToolDeleteDataForm;
import com.quatetix.mscope.ehpclient.exceptions.InvalidDataInputException;
import com.quatetix.mscope.ehpclient.exceptions.UnauthorizedAccessException;

/**
* Tool service that is responsible for the management and display of tool information.
*/
public interface ToolServiceApi {
    /**
     * Lists the tools according to the user searching criteria input.
     * 
     * @param toolDataListInput Input search data object to filter the list (optional).
     * 
     * @return Tool data object list with a list of tool instances found.
     * 
     * @throws UnauthorizedAccessException When user is not authorized to access functionality
     * @throws InvalidDataInputException When user input cannot be processed for some reason
     */
	@SuppressWarnings("unused")
	FilterCompositeData listTools(ToolDataListInput toolDataListInput) throws UnauthorizedAccessException, 
																	          InvalidDataInputException;
	/**
	 * Gets a tool instance information along with the associated filter of the tool instance.
	 * 
	 * @param toolId Tool instance identifier.
	 * 
	 * @return Tool with filter document composite data object of the toolId instance 
	 * requested.
	 * 
	 * @throws UnauthorizedAccessException When user is not authorized to access functionality
	 * @throws InvalidDataInputException When user input cannot be processed for some reason
	 */
	@SuppressWarnings("unused")
	FilterDocumentCompositeData<ToolData> getTool(int toolId) throws UnauthorizedAccessException,
                                        		   					 InvalidDataInputException;
	
    /**
     * Collects the tool form for the creation of tools.
     * 
     * @return Tool form data object for creation.
     * 
     * @throws UnauthorizedAccessException When user is not authorized to access functionality
     * @throws InvalidDataInputException When user input cannot be processed for some reason
     */
	@SuppressWarnings("unused")
	ToolDataForm getToolFormForCreate() throws UnauthorizedAccessException,
                                               InvalidDataInputException;
	
    /**
     * Creates a new tool data instance with the input information provided by the user.
     * 
     * @param toolDataInput User input data for the creation of the tool.
     * 
     * @return Tool data object with the tool created.
     * 
     * @throws UnauthorizedAccessException When user is not authorized to access functionality
     * @throws InvalidDataInputException When user input cannot be processed for some reason
     */
	@SuppressWarnings("unused")
	ToolData createTool(ToolDataInput toolDataInput) throws UnauthorizedAccessException, 
                                                 			InvalidDataInputException;
	
    /**
     * Collects the tool form for updates.
     * 
     * @param toolId Tool instance identifier to update.
     * 
     * @return Tool form data object to updates.
     * 
     * @throws UnauthorizedAccessException When user is not authorized to access functionality
     * @throws InvalidDataInputException When user input cannot be processed for some reason
     */
	@SuppressWarnings("unused")
	ToolDataForm getToolFormForUpdate(int toolId) throws UnauthorizedAccessException, 
														 InvalidDataInputException;
	
    /**
     * Updates the tool information of the instance for a given tool identifier. 
     * 
     * @param toolDataInput User input data with the information to update the tool.
     * 
     * @return Tool data object updated.
     * 
     * @throws UnauthorizedAccessException When user is not authorized to access functionality
     * @throws InvalidDataInputException When user input cannot be processed for some reason
     */
	@SuppressWarnings("unused")
	ToolData updateTool(ToolDataInput toolDataInput) throws UnauthorizedAccessException, 
														       InvalidDataInputException;

	/**
	 * Collects the tool form for delete operations.
	 * 
	 * @param toolId Tool instance identifier.
	 * 
	 * @return Tool form data object for deletes.
	 * 
	 * @throws UnauthorizedAccessException When user is not authorized to access functionality
	 * @throws InvalidDataInputException When user input cannot be processed for some reason
	 */
	@SuppressWarnings("unused")
	ToolDeleteDataForm getToolFormForDelete(int toolId) throws UnauthorizedAccessException,
											                   InvalidDataInputException;
	
    /**
     * Deletes the tool with the given identifier. 
     * 
     * @param toolId Tool identifier for delete operations.
     * 
     * @throws UnauthorizedAccessException When user is not authorized to access functionality
     * @throws InvalidDataInputException When user input cannot be processed for some reason
     */
	@SuppressWarnings("unused")
	void deleteTool(int toolId) throws UnauthorizedAccessException, 
							           InvalidDataInputException;

}
