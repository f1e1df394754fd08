package com.quatetix.mscope.ehpclient.utilities.api;

import com.quatetix.mscope.ehpclient.data.ClientContext;
import com.quatetix.mscope.ehpclient.data.DataBulkActionForm;
import com.quatetix.mscope.ehpclient.data.DataReference;
import com.quatetix.mscope.ehpclient.data.DataSearchForm;
import com.quatetix.mscope.ehpclient.data.project.ProjectDataDeleteForm;
import com.quatetix.mscope.ehpclient.data.project.ProjectDataList;
import com.quatetix.mscope.ehpclient.data.project.ProjectDataListInput;
import com.quatetix.mscope.ehpclient.exceptions.InvalidDataInputException;
import com.quatetix.mscope.ehpclient.exceptions.UnauthorizedAccessException;

/**
 * Interface to be implemented for all Project-related data access methods.
 *
 */
public interface IProjectService {

    /**
     * Retrieves data for the Project search form.
     *
     * @param input The input filters.
     *
     * @return The search form data.
     */
    DataSearchForm getProjectFormForSearch(ProjectDataListInput input)
        throws UnauthorizedAccessException, InvalidDataInputException;

    /**
     * Retrieves a list of Projects matching specific search criteria.
     *
     * @param input The input filters.
     *
     * @return The list of Projects from the search.
     */
    ProjectDataList listProjects(ProjectDataListInput input)
        throws UnauthorizedAccessException, InvalidDataInputException;

    /**
     * Retrieves data for the Project delete form.
     *
     * @param projectId The project ID.
     *
     * @return The form data.
     */
    ProjectDataDeleteForm getProjectFormForDelete(Integer projectId)
        throws UnauthorizedAccessException, InvalidDataInputException;

    /**
     * Deletes an existing project.
     *
     * @param deleteRequest The delete form data.
     *
     * @return The deleted project reference.
     */
    DataReference deleteProject(ProjectDataDeleteForm deleteRequest)
        throws UnauthorizedAccessException, InvalidDataInputException;

    /**
     * Retrieves data for the Project bulk action form.
     *
     * @param key The key.
     *
     * @return The form data.
     */
    DataBulkActionForm getProjectFormForBulk(String key);

    /**
     * Executes bulk actions on projects.
     *
     * @param bulkData The bulk form data.
     *
     * @param clientContext The client context.
     *
     * @return Bulk form data containing the result of the action.
     */
    DataBulkActionForm bulkProjects(DataBulkActionForm bulkData, ClientContext clientContext)
        throws UnauthorizedAccessException, InvalidDataInputException;
}
