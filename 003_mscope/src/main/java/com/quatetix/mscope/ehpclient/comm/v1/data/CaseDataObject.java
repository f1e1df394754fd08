/*
 * Describes one case as sent to MscCommApiV1.updateCase: application name and unique id, creation
 * date, name, site, priority, workflow state, archived flag and workflow assignments. Any other
 * values travel by name in the inherited additional-field list. CaseDataObjectV2 extends it with
 * modification details.
 */
package com.quatetix.mscope.ehpclient.comm.v1.data;

import java.util.Date;
import java.util.List;

public class CaseDataObject extends BaseDataObject {

    private String applicationName;

    private String caseUniqueId;

    /**
     * The setter stores this Date instance and the getter returns the same one, so changing it
     * through either side changes the case.
     */
    private Date createdDate;

    private String name;

    private String siteName;

    private String priorityName;

    private String workflowStateName;

    private boolean archived;

    /**
     * Starts as null, unlike the inherited additional-field list, so readers must allow for a case
     * whose assignment list was never set.
     */
    private List<WorkflowAssignmentDataObject> workflowAssignments;

    public String getApplicationName() {
        return applicationName;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public String getCaseUniqueId() {
        return caseUniqueId;
    }

    public void setCaseUniqueId(String caseUniqueId) {
        this.caseUniqueId = caseUniqueId;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public String getPriorityName() {
        return priorityName;
    }

    public void setPriorityName(String priorityName) {
        this.priorityName = priorityName;
    }

    public String getWorkflowStateName() {
        return workflowStateName;
    }

    public boolean isArchived() {
        return archived;
    }

    public void setArchived(boolean archived) {
        this.archived = archived;
    }

    public void setWorkflowStateName(String workflowStateName) {
        this.workflowStateName = workflowStateName;
    }

    public List<WorkflowAssignmentDataObject> getWorkflowAssignments() {
        return workflowAssignments;
    }

    /**
     * The list is stored as given, so a caller who keeps it and later edits it also changes this
     * case.
     */
    public void setWorkflowAssignments(List<WorkflowAssignmentDataObject> workflowAssignments) {
        this.workflowAssignments = workflowAssignments;
    }

    @Override
    public String toString() {
        // Builds a one-line summary of the fixed fields; the additional name-value fields are not
        // part of it.
        return "CaseDataObject{" +
                "applicationName='" + applicationName + '\'' +
                ", caseUniqueId='" + caseUniqueId + '\'' +
                ", createdDate=" + createdDate +
                ", name='" + name + '\'' +
                ", siteName='" + siteName + '\'' +
                ", priorityName='" + priorityName + '\'' +
                ", workflowStateName='" + workflowStateName + '\'' +
                ", workflowAssignments=" + workflowAssignments +
                '}';
    }
}
