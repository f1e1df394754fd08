/*
 * Pairs a role with one security entity under an id, as a single workflow assignment;
 * WorkflowInfoData groups these by role label and reads the security entity as a
 * UserDataReference.
 */
package com.quatetix.mscope.ehpclient.data.workflow;

import com.quatetix.mscope.ehpclient.data.DataReference;

public class WorkflowAssignmentData {

    private Integer id;
    private DataReference role;
    /**
     * Typed as a plain DataReference, but WorkflowInfoData casts it to UserDataReference, so only
     * user references can be grouped there.
     */
    private DataReference securityEntity;

    public WorkflowAssignmentData() {
    }

    public WorkflowAssignmentData(Integer id, DataReference role, DataReference securityEntity) {
        this.id = id;
        this.role = role;
        this.securityEntity = securityEntity;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public DataReference getRole() {
        return role;
    }

    public void setRole(DataReference role) {
        this.role = role;
    }

    public DataReference getSecurityEntity() {
        return securityEntity;
    }

    public void setSecurityEntity(DataReference securityEntity) {
        this.securityEntity = securityEntity;
    }
}
