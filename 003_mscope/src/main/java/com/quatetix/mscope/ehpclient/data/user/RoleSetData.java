/*
 * Role set as read back: it inherits its input fields from RoleSetDataInput and adds an id,
 * references to the roles it holds, and flags for whether it is a system set and whether it may be
 * managed or deleted.
 */
package com.quatetix.mscope.ehpclient.data.user;

import com.quatetix.mscope.ehpclient.data.Data;
import com.quatetix.mscope.ehpclient.data.DataReference;

import java.util.ArrayList;
import java.util.List;

public class RoleSetData extends RoleSetDataInput implements Data {

    private Integer id;

    /**
     * Starts empty rather than null; RoleSetDataForm overrides both accessors, so on that subclass
     * this list is not the one read.
     */
    private List<DataReference> roleRefs = new ArrayList<DataReference>();

    /**
     * All three flags start false.
     */
    private boolean system = false;
    private boolean allowedToManage = false;
    private boolean allowedToDelete = false;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public List<DataReference> getRoleRefs() {
        return roleRefs;
    }

    public void setRoleRefs(List<DataReference> roleRefs) {
        this.roleRefs = roleRefs;
    }

    public boolean isSystem() {
        return system;
    }

    public void setSystem(boolean system) {
        this.system = system;
    }

    public boolean isAllowedToManage() {
        return allowedToManage;
    }

    public void setAllowedToManage(boolean allowedToManage) {
        this.allowedToManage = allowedToManage;
    }

    public boolean isAllowedToDelete() {
        return allowedToDelete;
    }

    public void setAllowedToDelete(boolean allowedToDelete) {
        this.allowedToDelete = allowedToDelete;
    }
}
