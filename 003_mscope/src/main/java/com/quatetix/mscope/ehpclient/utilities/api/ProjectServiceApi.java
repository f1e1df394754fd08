package com.quatetix.mscope.ehpclient.utilities.api;

import com.quatetix.mscope.ehpclient.data.FilterDocumentCompositeData;
import com.quatetix.mscope.ehpclient.data.project.ProjectData;
import com.quatetix.mscope.ehpclient.data.project.ProjectDataDeleteForm;
import com.quatetix.mscope.ehpclient.data.project.ProjectDataForm;
import com.quatetix.mscope.ehpclient.data.project.ProjectDataInput;
import com.quatetix.mscope.ehpclient.exceptions.InvalidDataInputException;
import com.quatetix.mscope.ehpclient.exceptions.OrganizedMediaException;
import com.quatetix.mscope.ehpclient.exceptions.OrganizedMediaSyncException;
import com.quatetix.mscope.ehpclient.exceptions.UnauthorizedAccessException;

/**
 * Project operations. The read and form methods declare only UnauthorizedAccessException and
 * InvalidDataInputException. createProject, updateProject and deleteProject also declare
 * OrganizedMediaException and OrganizedMediaSyncException, so callers of those three must handle
 * both media exceptions. getProject returns the project inside a FilterDocumentCompositeData
 * rather than a bare ProjectData. getProjectFormForCreate takes an Integer draft id, so it can
 * receive null. Every other project id is a primitive int and cannot be null. updateProject takes
 * no separate id, so the project to change is identified only through the ProjectDataInput. The
 * delete form has its own type, ProjectDataDeleteForm, distinct from the create and update form.
 * deleteProject reports its outcome as a boolean rather than only through exceptions.
 */
public interface ProjectServiceApi {
	
	/**
	 * Lets gather the project details with project type information.
	 * 
	 * @param projectId Project identifier.
	 * 
	 * @return Project document data with project information and project type data document data.
	 * 
	 * @throws InvalidDataInputException When the user input cannot be process for some reason.
	 * @throws UnauthorizedAccessException When the user is not authorized for the operation.
	 */
	@SuppressWarnings("unused")
	FilterDocumentCompositeData<ProjectData> getProject(int projectId) throws UnauthorizedAccessException,
                                         													  InvalidDataInputException;

	/**
	 * Collects the project form for creation.
	 * 
	 * @param draftProjectId Draft project id to use for creation.
	 * 
	 * @return Project form data object for the input views. If the current user cannot access this 
	 * function throws an unauthorized access exception
	 * 
	 * @throws InvalidDataInputException When the user input cannot be process for some reason.
	 * @throws UnauthorizedAccessException When the user is not authorized for the operation.
	 */
	@SuppressWarnings("unused")
	ProjectDataForm getProjectFormForCreate(Integer draftProjectId) throws UnauthorizedAccessException,
																 		    InvalidDataInputException;
	
    /**
     * Creates a new project using the input data.
     * 
     * @param projectDataInput Input information for the project to create.
     * 
     * @return Project created or updated data object. 
     * 
     * @throws UnauthorizedAccessException When the user is not authorized for the operation
     * @throws InvalidDataInputException When the user input cannot be process for some reason.
     * @throws OrganizedMediaException When an exception regarding the assignation of media happens.
     * @throws OrganizedMediaSyncException When exception regarding io operations while assigning media
     * to the project.
     */    
    @SuppressWarnings("unused")
    ProjectData createProject(ProjectDataInput projectDataInput) throws UnauthorizedAccessException,
																		InvalidDataInputException, 
																		OrganizedMediaException, 
																		OrganizedMediaSyncException;

	/**
	 * Collects the project form for execute update operations.
	 * 
	 * @param projectId Project identifier.
	 * 
	 * @return Project form data object for the display. If the current user cannot access this 
	 * function throws an unauthorized access exception
	 * 
	 * @throws InvalidDataInputException When the user input cannot be process for some reason.
	 * @throws UnauthorizedAccessException When the user is not authorized for the operation.
	 */
	@SuppressWarnings("unused")
	ProjectDataForm getProjectFormForUpdate(int projectId) throws UnauthorizedAccessException,
                                                       			  InvalidDataInputException;

    /**
     * Updates the information of an existing project.
     * 
     * @param projectDataInput Input information for the project to update.
     * 
     * @return Project created or updated data object. 
     * 
     * @throws UnauthorizedAccessException When the user is not authorized for the operation
     * @throws InvalidDataInputException When the user input cannot be process for some reason.
     * @throws OrganizedMediaException When an exception regarding the assignation of media happens.
     * @throws OrganizedMediaSyncException When exception regarding io operations while assigning media
     * to the project.
     */    
    @SuppressWarnings("unused")
    ProjectData updateProject(ProjectDataInput projectDataInput) throws UnauthorizedAccessException,
                                                                        InvalidDataInputException, 
                                                                        OrganizedMediaException, 
																		OrganizedMediaSyncException;
	
    /**
     * Collects the Project form for display and delete operations.
     * 
     * @param projectId Project identifier.
     * 
     * @return Project form data object for display and delete. If the current user cannot access this 
     * function throws an unauthorized access exception
     * 
     * @throws InvalidDataInputException When the user input cannot be process for some reason.
     * @throws UnauthorizedAccessException When the user is not authorized for the operation.
     */
    @SuppressWarnings("unused")
    ProjectDataDeleteForm getProjectFormForDelete(int projectId) throws UnauthorizedAccessException,
                                                                		  InvalidDataInputException;
	/**
	 * Deletes a project from the system along with its associated data and media.
	 * 
	 * @param projectId Identifier of the project record to delete.
	 * 
	 * @return Whether the project was deleted.
	 * 
	 * @throws UnauthorizedAccessException When the user is not authorized for the operation.
	 * @throws InvalidDataInputException When the user input cannot be process for some reason.
	 * @throws OrganizedMediaException When an exception regarding the assignation of media happens.
	 * @throws OrganizedMediaSyncException When exception regarding io operations while assigning media
	 * to the project.
	 */	
	@SuppressWarnings("unused")
	boolean deleteProject(int projectId) throws UnauthorizedAccessException, 
												InvalidDataInputException, 
												OrganizedMediaException,
												OrganizedMediaSyncException;

}
