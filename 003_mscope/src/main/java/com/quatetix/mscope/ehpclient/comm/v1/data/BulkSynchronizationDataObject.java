/*
 * Holds the role sets and users that MscCommApiV1.getBulkSynchronization returns; roleSetListSet
 * is a separate flag that setRoleSetList does not change, so callers must set it themselves.
 */
package com.quatetix.mscope.ehpclient.comm.v1.data;

import java.util.List;

public class BulkSynchronizationDataObject {

    private boolean roleSetListSet;

    List<RoleSetDataObject> roleSetList;

    List<UserDataObject> userList;

    public boolean isRoleSetListSet() {
        return roleSetListSet;
    }

    public void setRoleSetListSet(boolean roleSetListSet) {
        this.roleSetListSet = roleSetListSet;
    }

    public List<RoleSetDataObject> getRoleSetList() {
        return roleSetList;
    }

    public void setRoleSetList(List<RoleSetDataObject> roleSetList) {
        this.roleSetList = roleSetList;
    }

    public List<UserDataObject> getUserList() {
        return userList;
    }

    public void setUserList(List<UserDataObject> userList) {
        this.userList = userList;
    }
}
