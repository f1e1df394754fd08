package com.quatetix.mscope.ehpclient.utilities.api;

import com.quatetix.mscope.ehpclient.data.BaseDataList;
import com.quatetix.mscope.ehpclient.data.ClientContext;
import com.quatetix.mscope.ehpclient.data.DataBulkActionForm;
import com.quatetix.mscope.ehpclient.data.DataDeleteForm;
import com.quatetix.mscope.ehpclient.data.DataReference;
import com.quatetix.mscope.ehpclient.data.DataSearchForm;
import com.quatetix.mscope.ehpclient.data.viewer.ViewerData;
import com.quatetix.mscope.ehpclient.data.viewer.state.ViewerStateData;
import com.quatetix.mscope.ehpclient.data.viewer.state.ViewerStateDataForm;
import com.quatetix.mscope.ehpclient.data.viewer.state.ViewerStateDataListInput;
import com.quatetix.mscope.ehpclient.exceptions.InvalidDataInputException;
import com.quatetix.mscope.ehpclient.exceptions.UnauthorizedAccessException;

/**
 * Interface to be implemented for all Viewer state-related data access methods.
 *
 */
public interface IViewerStateService {

    /**
     * Retrieves export file for a viewer state.
     *
     * @param viewerStateId The viewer state ID.
     *
     * @return The viewer export data.
     */
    byte[] exportViewerStateFile(Integer viewerStateId)
        throws UnauthorizedAccessException, InvalidDataInputException;

    /**
     * Imports data from an export file for a viewer state.
     *
     * @param fileData The viewer export data.
     *
     * @return The viewer state reference.
     */
    DataReference importViewerStateFile(byte[] fileData)
        throws UnauthorizedAccessException, InvalidDataInputException;

    /**
     * Imports data from an export file for a viewer state.
     *
     * @param title The title.
     * @param comment The comment.
     * @param stateGz The state gz.
     * @param stateGzLength The state gz length.
     * @param imageGz The image gz.
     * @param imageGzLength The image gz length.
     * @param imageData The image data.
     *
     * @return The viewer state reference.
     */
    DataReference importViewerState(String title, String comment, byte[] stateGz, int stateGzLength,
            byte[] imageGz, int imageGzLength, byte[] imageData)
        throws UnauthorizedAccessException, InvalidDataInputException;

    /**
     * Get viewer state thumbnail image data.
     *
     * @param viewerStateId The viewer state ID.
     *
     * @return The image data.
     */
    byte[] getViewerStateThumbnail(Integer viewerStateId)
        throws UnauthorizedAccessException, InvalidDataInputException;

    /**
     * Retrieves data for the viewer state search form.
     *
     * @param input The input filters.
     *
     * @return The search form data.
     */
    DataSearchForm getViewerStateFormForSearch(ViewerStateDataListInput input)
        throws UnauthorizedAccessException, InvalidDataInputException;

    /**
     * Retrieves a list of viewer states matching specific search criteria.
     *
     * @param input The input filters.
     *
     * @return The list of viewer states from the search.
     */
    BaseDataList<ViewerStateData> listViewerStates(ViewerStateDataListInput input)
        throws UnauthorizedAccessException, InvalidDataInputException;

    /**
     * Retrieves viewer state data.
     *
     * @param viewerStateId The viewer state ID.
     * @param input The input filters.
     *
     * @return The viewer state data.
     */
    ViewerStateData getViewerState(Integer viewerStateId, ViewerStateDataListInput input)
        throws UnauthorizedAccessException, InvalidDataInputException;

    /**
     * Retrieves a viewer state title&viewerStateId pair.
     *
     * @param viewerStateId The viewer state ID.
     *
     * @return The viewer state reference.
     */
    DataReference getViewerStateRef(Integer viewerStateId)
        throws UnauthorizedAccessException, InvalidDataInputException;

    /**
     * Receives viewer data for viewer.
     *
     * @param id The client generated ID.
     * @param viewerStateId The viewer state ID.
     *
     * @return The viewer data.
     */
    ViewerData openViewerState(String id, Integer viewerStateId)
        throws UnauthorizedAccessException, InvalidDataInputException;

    /**
     * Receives viewer data for viewer.
     *
     * @param id The client generated ID.
     * @param token The viewer state token.
     *
     * @return The viewer data.
     */
    ViewerData openViewerStateFromToken(String id, String token)
        throws UnauthorizedAccessException, InvalidDataInputException;

    /**
     * Retrieves data for the viewer state create form.
     *
     * @param viewerStateData The prepopulated data.
     *
     * @return The form data.
     */
    ViewerStateDataForm getViewerStateFormForCreate(ViewerStateDataForm viewerStateData)
        throws UnauthorizedAccessException, InvalidDataInputException;

    /**
     * Creates a new viewer state.
     *
     * @param viewerStateData The viewer state data.
     *
     * @return The viewer state reference.
     */
    DataReference createViewerState(ViewerStateDataForm viewerStateData)
        throws UnauthorizedAccessException, InvalidDataInputException;

    /**
     * Retrieves data for the viewer state edit form.
     *
     * @param viewerStateId The Viewer state ID.
     *
     * @return The form data.
     */
    ViewerStateDataForm getViewerStateFormForUpdate(Integer viewerStateId)
        throws UnauthorizedAccessException, InvalidDataInputException;

    /**
     * Updates an existing viewer state.
     *
     * @param viewerStateData The viewer state data.
     *
     * @return The viewer state reference.
     */
    DataReference updateViewerState(ViewerStateDataForm viewerStateData)
        throws UnauthorizedAccessException, InvalidDataInputException;

    /**
     * Retrieves data for the viewer state delete form.
     *
     * @param viewerStateId The viewer state ID.
     *
     * @return The form data.
     */
    DataDeleteForm getViewerStateFormForDelete(Integer viewerStateId)
        throws UnauthorizedAccessException, InvalidDataInputException;

    /**
     * Deletes an existing viewer state.
     *
     * @param deleteRequest The delete form data.
     *
     * @return The deleted viewer state reference.
     */
    DataReference deleteViewerState(DataDeleteForm deleteRequest)
        throws UnauthorizedAccessException, InvalidDataInputException;

    /**
     * Retrieves data for the viewer state bulk action form.
     *
     * @param key The key.
     *
     * @return The form data.
     */
    DataBulkActionForm getViewerStateFormForBulk(String key);

    /**
     * Executes bulk actions on viewer states.
     *
     * @param bulkData The bulk form data.
     *
     * @param clientContext The client context.
     *
     * @return Bulk form data containing the result of the action.
     */
    DataBulkActionForm bulkViewerStates(DataBulkActionForm bulkData, ClientContext clientContext)
        throws UnauthorizedAccessException, InvalidDataInputException;
}
