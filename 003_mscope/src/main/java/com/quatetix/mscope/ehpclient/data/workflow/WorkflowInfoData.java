/*
 * Holds a document's workflow state and its active and inactive role assignments, and builds from
 * them a lookup of user labels per role. The first getAssignmentsByRole call builds the lookup,
 * filling the map from the inactive list and then the active list; later calls reuse it. Because
 * the map is never rebuilt, setting either assignment list after that first call does not change
 * what the lookup returns.
 */
package com.quatetix.mscope.ehpclient.data.workflow;

import com.quatetix.mscope.ehpclient.data.Data;
import com.quatetix.mscope.ehpclient.data.DataReference;
import com.quatetix.mscope.ehpclient.data.UserDataReference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WorkflowInfoData implements Data {

    private DataReference workflowStateRef;
    private Integer workflowStateId;
    private String workflowState;
    private String workflowStateKey;
    /**
     * Stays null until getAssignmentsByRole first runs; keys are role labels, values are distinct
     * user labels of the form label (siteCode).
     */
    private Map<String, List<String>> assignmentsMapByRole;
    private List<WorkflowAssignmentData> activeWorkflowAssignments = new ArrayList<>();
    private List<WorkflowAssignmentData> inactiveWorkflowAssignments = new ArrayList<>();
    private boolean showCaseWorkflowAssignment = true;
    private boolean showCaseWorkflowManualAssignment = true;

    public WorkflowInfoData() {
    }

    public DataReference getWorkflowStateRef() {
        return workflowStateRef;
    }

    public void setWorkflowStateRef(DataReference workflowStateRef) {
        this.workflowStateRef = workflowStateRef;
    }

    public String getWorkflowState() {
        return workflowState;
    }

    public void setWorkflowState(String workflowState) {
        this.workflowState = workflowState;
    }

    public String getWorkflowStateKey() {
        return workflowStateKey;
    }

    public void setWorkflowStateKey(String workflowStateKey) {
        this.workflowStateKey = workflowStateKey;
    }

    public List<WorkflowAssignmentData> getActiveWorkflowAssignments() {
        return activeWorkflowAssignments;
    }

    public void setActiveWorkflowAssignments(List<WorkflowAssignmentData> activeWorkflowAssignments) {
        this.activeWorkflowAssignments = activeWorkflowAssignments;
    }

    public List<WorkflowAssignmentData> getInactiveWorkflowAssignments() {
        return inactiveWorkflowAssignments;
    }

    public void setInactiveWorkflowAssignments(List<WorkflowAssignmentData> inactiveWorkflowAssignments) {
        this.inactiveWorkflowAssignments = inactiveWorkflowAssignments;
    }

    /**
     * Appends each assignment's user label under its role label, creating the role's list the
     * first time that label is seen. Each role must be non-null and each security entity a
     * UserDataReference, or the loop throws. Example: two assignments of role Reviewer, both to a
     * user labelled userA at site S1, yield Reviewer -> [userA (S1)], because the second label is
     * already present.
     */
    private void addWorkAssignmentsToMap(List<WorkflowAssignmentData> workflowAssignmentsData) {

        for (WorkflowAssignmentData workflowAssignmentData : workflowAssignmentsData) {

            List<String> assignments = assignmentsMapByRole.get(workflowAssignmentData.getRole().getLabel());

            if (assignments == null) {
                assignments = new ArrayList<>();
                assignmentsMapByRole.put(workflowAssignmentData.getRole().getLabel(), assignments);
            }

            UserDataReference userDataReference = (UserDataReference) workflowAssignmentData.getSecurityEntity();
            String userLabel = userDataReference.getLabel() + " (" + userDataReference.getSiteCode() + ")";

            // Duplicates are detected by the combined label string, so the same user at two sites
            // stays as two entries.
            if (!assignments.contains(userLabel)) {
                assignments.add(userLabel);
            }
        }
    }

    /**
     * Returns the live list stored for the role, so a caller that modifies it changes the cached
     * lookup; an unknown role gets a new empty list on each call.
     */
    public List<String> getAssignmentsByRole(String roleName) {

        if (assignmentsMapByRole == null) {

            assignmentsMapByRole = new HashMap<>();

            // Inactive assignments go in first, so within each role their users are listed before
            // users found only in active assignments.
            addWorkAssignmentsToMap(getInactiveWorkflowAssignments());
            addWorkAssignmentsToMap(getActiveWorkflowAssignments());
        }

        List<String> assignments = assignmentsMapByRole.get(roleName);

        if (assignments != null) {
            return assignments;
        } else {
            return new ArrayList<>(0);
        }
    }

    /**
     * Returns null until getAssignmentsByRole has been called once, since nothing else fills the
     * map.
     */
    public Map<String, List<String>> getAssignmentsMap() {
        return assignmentsMapByRole;
    }

    public boolean isShowCaseWorkflowAssignment() {
        return showCaseWorkflowAssignment;
    }

    public void setShowCaseWorkflowAssignment(boolean showCaseWorkflowAssignment) {
        this.showCaseWorkflowAssignment = showCaseWorkflowAssignment;
    }

    public boolean isShowCaseWorkflowManualAssignment() {
        return showCaseWorkflowManualAssignment;
    }

    public void setShowCaseWorkflowManualAssignment(boolean showCaseWorkflowManualAssignment) {
        this.showCaseWorkflowManualAssignment = showCaseWorkflowManualAssignment;
    }

    public Integer getWorkflowStateId() {
        return workflowStateId;
    }

    public void setWorkflowStateId(Integer workflowStateId) {
        this.workflowStateId = workflowStateId;
    }

}
