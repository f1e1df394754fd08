/*
 * Pairs a name with a list of permission references to form one titled block; GroupDataForm keeps
 * a list of these blocks covering all permissions.
 */
package com.quatetix.mscope.ehpclient.data.user;

import com.quatetix.mscope.ehpclient.data.AbstractDataList;
import com.quatetix.mscope.ehpclient.data.DataReference;

import java.util.ArrayList;
import java.util.List;

public class GroupPermissionsDataList extends AbstractDataList {

    private List<DataReference> permissionsList = new ArrayList<DataReference>();

    private String name;

    /**
     * Leaves name null and the permission list empty until the setters run.
     */
    public GroupPermissionsDataList() {

    }

    /**
     * Stores the given list itself rather than a copy.
     */
    public GroupPermissionsDataList(String name, List<DataReference> permissionsList) {
        this.name = name;
        this.permissionsList = permissionsList;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<DataReference> getPermissionsList() {
        return permissionsList;
    }

    public void setPermissionsList(List<DataReference> permissionsList) {
        this.permissionsList = permissionsList;
    }
}
