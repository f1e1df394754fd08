/*
 * Carries one role of a manual workflow assignment together with the ids of the security entities
 * chosen for it.
 */
package com.quatetix.mscope.ehpclient.data.workflow;

import com.quatetix.mscope.ehpclient.data.DataReference;

import java.util.ArrayList;
import java.util.List;

public class WorkflowManualAssignRoleDataForm {

    private Integer roleId;
    private DataReference roleRef;
    /**
     * Starts empty so a role with nothing selected has an empty list, not null.
     */
    private List<Integer> securityEntityIds = new ArrayList<>();

    public WorkflowManualAssignRoleDataForm() {
    }

    /**
     * Leaves roleRef null and keeps the passed list itself, so a null argument replaces the empty
     * default with null.
     */
    public WorkflowManualAssignRoleDataForm(Integer roleId, List<Integer> securityEntityIds) {
        this.roleId = roleId;
        this.securityEntityIds = securityEntityIds;
    }

    public Integer getRoleId() {
        return roleId;
    }

    public void setRoleId(Integer roleId) {
        this.roleId = roleId;
    }

    public DataReference getRoleRef() {
        return roleRef;
    }

    public void setRoleRef(DataReference roleRef) {
        this.roleRef = roleRef;
    }

    public List<Integer> getSecurityEntityIds() {
        return securityEntityIds;
    }

    public void setSecurityEntityIds(List<Integer> securityEntityIds) {
        this.securityEntityIds = securityEntityIds;
    }
}
