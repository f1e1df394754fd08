package com.quatetix.mscope.ehpclient.utilities.api;

import com.quatetix.mscope.ehpclient.data.DataReference;
import com.quatetix.mscope.ehpclient.data.casestudy.WorkflowAssignDataForm;
import com.quatetix.mscope.ehpclient.data.template.TemplateResultData;
import com.quatetix.mscope.ehpclient.data.workflow.WorkflowManualAssignDataForm;
import com.quatetix.mscope.ehpclient.data.workflow.WorkflowReportDataForm;
import com.quatetix.mscope.ehpclient.data.workflow.WorkflowTransitionStatusData;
import com.quatetix.mscope.ehpclient.exceptions.InvalidDataException;
import com.quatetix.mscope.ehpclient.exceptions.InvalidDataInputException;
import com.quatetix.mscope.ehpclient.exceptions.UnauthorizedAccessException;

import java.util.Map;

/**
 * Interface for the Workflow Service which provides centralized functionality around Workflows.
 * <p>
 * This provides basic functionality for assigning workflows to objects, executing workflow functionality and transitioning workflow
 * states. It also provides basic functionality for executing the plugins and reports that are associated to each workflow.
 */
public interface WorkflowServiceApi
{
    /**
     * Add assignment to workflow
     * <p>
     * If multiple assign parameters are specified, the following precedence will be used, in descending order:
     * <li>User
     * <li>RoleSet
     * <li>Case
     * 
     * @param workflowId
     *          - workflow identifier
     * @param caseId
     *          - case identifier to assign
     * @param userId
     *          - user identifier assign
     * @param roleSetId
     *          - role set identifier assign
     * 
     * @return data reference to assignment
     */
    DataReference addWorkflowAssignment(Integer workflowId, Integer caseId, Integer userId, Integer roleSetId)
                    throws UnauthorizedAccessException, InvalidDataInputException;

    /**
     * Remove assignment from workflow
     * <p>
     * If multiple assign parameters are specified, the following precedence will be used, in descending order:
     * <li>User
     * <li>RoleSet
     * <li>Case
     * 
     * @param workflowId
     *          - workflow identifier
     * @param caseId
     *          - case identifier to assign
     * @param userId
     *          - user identifier assign
     * @param roleSetId
     *          - role set identifier assign
     * 
     * @return data reference to assignment
     */
    DataReference removeWorkflowAssignment(Integer workflowId, Integer caseId, Integer userId, Integer roleSetId)
                    throws UnauthorizedAccessException, InvalidDataInputException;


    /**
     * Get the manual workflow assign data form
     * <p>
     * If multiple assign parameters are specified, the following precedence will be used, in descending order:
     * <li>User
     * <li>RoleSet
     * <li>Case
     * 
     * @param workflowId
     *          - workflow identifier
     * 
     * @return workflow manual assign data form
     */
    WorkflowManualAssignDataForm getWorkflowManualAssignForm(Integer workflowId) throws InvalidDataInputException,
                    UnauthorizedAccessException;

    /**
     * Manually assign the workflow
     * <p>
     * If multiple assign parameters are specified, the following precedence will be used, in descending order:
     * <li>User
     * <li>RoleSet
     * <li>Case
     * 
     * @param manualAssignDataForm
     *          - the user data input
     * 
     * @return data reference to assignment
     */
    DataReference manualAssignWorkflow(WorkflowManualAssignDataForm manualAssignDataForm) throws InvalidDataInputException,
                    UnauthorizedAccessException;

    /**
     * Get the workflow assignment form
     * 
     * @param workflowId
     *          - workflow identifier
     * @param caseId
     *          - case identifier
     * 
     * @return workflow assign data form
     */
    WorkflowAssignDataForm getWorkflowAssignForm(Integer workflowId, Integer caseId) throws UnauthorizedAccessException,
                    InvalidDataInputException;

    /**
     * Assign the workflow
     * <p>
     * If multiple assign parameters are specified, the following precedence will be used, in descending order:
     * <li>User
     * <li>RoleSet
     * <li>Case
     * 
     * @param workflowId
     *          - workflow identifier
     * @param caseId
     *          - case identifier
     * @param indicies
     *          - assignment indices
     * @param parameters
     *          - optional parameters
     * 
     * @return workflow assignment status data
     */
    WorkflowTransitionStatusData assignWorkflow(Integer workflowId, Integer caseId, Integer[] indicies,
                                                Map<String, Object> parameters) throws UnauthorizedAccessException,
                    InvalidDataException;

    /**
     * Transition workflow state
     * 
     * @param caseId
     *          - case identifier
     * @param toStateId
     *          - new workflow state
     * @param parameters
     *          - optional parameters
     * 
     * @return workflow transition status data
     */
    WorkflowTransitionStatusData transitionWorkflow(Integer caseId, Integer toStateId, Map<String, Object> parameters)
                    throws UnauthorizedAccessException, InvalidDataException;

    /**
     * Execute plugin
     * 
     * @param caseId
     *          - case identifier
     * @param pluginName
     *          - plugin name
     * @param parameters
     *          - plugin parameters
     * 
     * @return plugin execution status data
     */
    TemplateResultData executeWorkflowPlugin(Integer caseId, String pluginName, Map<String, Object> parameters)
                    throws UnauthorizedAccessException, InvalidDataException;

    /**
     * Check to see whether the state requested is a valid target state for the current workflow
     * 
     * @param caseId
     *          - case identifier
     * @param targetStateId
     *          - the target state identifier
     * 
     * @return true if a valid target state for this workflow, otherwise false
     */
    boolean isValidWorkflowTransition(Integer caseId, Integer targetStateId);

    /**
     * Get the workflow report form
     * 
     * @param workflowId
     *          - workflow identifier
     * @param caseId
     *          - case identifier
     * @param reportName
     *          - name of report
     * 
     * @return workflow report data form
     */
    WorkflowReportDataForm getWorkflowReportForm(Integer workflowId, Integer caseId, String reportName)
                    throws UnauthorizedAccessException, InvalidDataInputException;

    /**
     * Generate the workflow report
     * 
     * @param workflowId
     *          - workflow identifier
     * @param caseId
     *          - case identifier
     * @param reportName
     *          - name of report
     * @param reportFormat
     *          - report format
     * @param formData
     *          - workflow report form data
     * @param parameters
     * 
     * @return workflow transition status data
     */
    WorkflowTransitionStatusData generateWorkflowReport(Integer workflowId, Integer caseId, String reportName,
                                                        String reportFormat, WorkflowReportDataForm formData,
                                                        Map<String, Object> parameters)
                    throws UnauthorizedAccessException, InvalidDataException;
}
