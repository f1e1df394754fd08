/*
 * Extends the case data with when the case was last modified and by which username, and is the
 * type MscCommApiV2.updateCase takes. Its toString reads the inherited fields through their
 * getters, since they are private in CaseDataObject, then adds the two modification fields.
 */
package com.quatetix.mscope.ehpclient.comm.v2.data;

import com.quatetix.mscope.ehpclient.comm.v1.data.CaseDataObject;

import java.util.Date;

public class CaseDataObjectV2 extends CaseDataObject {

    /**
     * Stored as given, like the inherited creation date, so the getter returns the same Date
     * instance the caller passed in.
     */
    private Date modificationDate;

    private String modificationUserUsername;

    public Date getModificationDate() {
        return modificationDate;
    }

    public void setModificationDate(Date modificationDate) {
        this.modificationDate = modificationDate;
    }

    public String getModificationUserUsername() {
        return modificationUserUsername;
    }

    public void setModificationUserUsername(String modificationUserUsername) {
        this.modificationUserUsername = modificationUserUsername;
    }

    @Override
    public String toString() {
        return "CaseDataObjectV2{" +
                "applicationName='" + getApplicationName() + '\'' +
                ", caseUniqueId='" + getCaseUniqueId() + '\'' +
                ", createdDate=" + getCreatedDate() +
                ", name='" + getName() + '\'' +
                ", siteName='" + getSiteName() + '\'' +
                ", priorityName='" + getPriorityName() + '\'' +
                ", workflowStateName='" + getWorkflowStateName() + '\'' +
                ", archived=" + isArchived() +
                ", workflowAssignments=" + getWorkflowAssignments() +
                ", modificationDate=" + modificationDate +
                ", modificationUserUsername=" + modificationUserUsername +
                '}';
    }

}
