/*
 * Holds the input for one workflow transition on a project: the project reference, the transition
 * id, a reason and a password. The project and transition are fixed by a constructor, while reason
 * and password can also be filled in later through setters.
 */
package com.quatetix.mscope.ehpclient.data.project;

import com.quatetix.mscope.ehpclient.data.DataForm;
import com.quatetix.mscope.ehpclient.data.DataReference;

public class WorkflowArchiveReasonDataForm implements DataForm {
    private DataReference projectRef;
    private Integer transitionId;
    private String reason;
    private String password;

    public WorkflowArchiveReasonDataForm() {
    }

    /**
     * Leaves reason and password null until setReason and setPassword are called.
     */
    public WorkflowArchiveReasonDataForm(DataReference projectRef, Integer transitionId) {
        this.projectRef = projectRef;
        this.transitionId = transitionId;
    }

    public WorkflowArchiveReasonDataForm(DataReference projectRef, Integer transitionId, String reason, String password) {
        this.projectRef = projectRef;
        this.transitionId = transitionId;
        this.reason = reason;
        this.password = password;
    }

    /**
     * The form's id is the referenced project's data id, so projectRef must have been set by one
     * of the argument constructors before this is called.
     */
    @Override
    public Integer getId() {
        return projectRef.getDataId();
    }

    public DataReference getProjectRef() {
        return projectRef;
    }

    public Integer getTransitionId() {
        return transitionId;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
