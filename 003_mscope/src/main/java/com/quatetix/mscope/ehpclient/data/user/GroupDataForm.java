/*
 * Edit form around one GroupData, plus named blocks of all permissions to show. isSelected tells
 * which permission ids the group already has by checking a cached copy of the group's permission
 * id array.
 */
package com.quatetix.mscope.ehpclient.data.user;

import com.quatetix.mscope.ehpclient.data.DataForm;

import java.util.ArrayList;
import java.util.List;

public class GroupDataForm implements DataForm {

    private GroupData group = new GroupData();

    private List<GroupPermissionsDataList> allPermissionRefs = new ArrayList<GroupPermissionsDataList>();

    public GroupDataForm() {
    }

    public GroupDataForm(GroupData group) {
        this.group = group;
    }

    public Integer getId() {
        return group.getId();
    }

    /**
     * Ignores the given id; getId always reads the id of the wrapped group.
     */
    public void setId(Integer id) {

    }

    public GroupData getGroup() {
        return group;
    }

    public void setGroup(GroupData group) {
        this.group = group;
    }

    public List<GroupPermissionsDataList> getAllPermissionRefs() {
        return allPermissionRefs;
    }

    public void setAllPermissionRefs(List<GroupPermissionsDataList> allPermissionRefs) {
        this.allPermissionRefs = allPermissionRefs;
    }

    /**
     * Filled on the first isSelected call and never rebuilt, so permission ids changed after that
     * call, or a group set later, are not seen.
     */
    private List<Integer> selectedPermissionIds = null;

    /**
     * With permission ids {3, 7}, isSelected(7) returns true and isSelected(5) returns false; the
     * int is boxed, so contains compares Integer values.
     */
    public boolean isSelected(int id) {
        if (selectedPermissionIds == null) {
            selectedPermissionIds = new ArrayList<Integer>();
            for (int permissionId : group.getPermissionIds()) {
                selectedPermissionIds.add(permissionId);
            }
        }
        if (selectedPermissionIds.contains(id)) {
            return true;
        }
        return false;
    }
}
