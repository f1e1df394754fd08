package com.quatetix.mscope.ehpclient.utilities.api;

import com.quatetix.mscope.ehpclient.data.DataReference;
import com.quatetix.mscope.ehpclient.data.FilterDocumentCompositeData;
import com.quatetix.mscope.ehpclient.data.panel.PanelDataList;
import com.quatetix.mscope.ehpclient.exceptions.InvalidDataException;
import com.quatetix.mscope.ehpclient.exceptions.UnauthorizedAccessException;

import java.util.List;

/**
 * Interface to the operations of the Panel service that retrieve data for the different dashboards
 * in the system.
 */
public interface PanelServiceApi {

	/**
	 * Collects the user composite document data with filter and panel summary data.
	 * 
	 * @return User document data with filter document data and the user's viewable panels.
	 * 
	 * @throws InvalidDataException When the user input cannot be process for some reason
	 * @throws UnauthorizedAccessException When the user is not authorized for the operation
	 */	
	@SuppressWarnings("unused")
	FilterDocumentCompositeData<PanelDataList> buildDashboard() throws InvalidDataException,
																	   UnauthorizedAccessException;

  	/**
  	 * Retrieves the panel references to display in the panel dashboard for a user.
  	 * 
  	 * @return List of panel references the user can access.
  	 * 
  	 * @throws UnauthorizedAccessException When the user is not authorized for the operation
  	*/  
	@SuppressWarnings("unused")
	List<DataReference> listMemberPanelReferences() throws UnauthorizedAccessException;
	
}
