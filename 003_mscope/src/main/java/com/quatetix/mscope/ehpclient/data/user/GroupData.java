/*
 * Plain bean describing one user group: its id and name, member and permission ids as int arrays,
 * the same links as reference lists, a stored user count, and flags for the group's kind and for
 * what may be done with it. No method derives one field from another. The arrays, the reference
 * lists and the count therefore agree only if whoever fills them keeps them in step.
 */
package com.quatetix.mscope.ehpclient.data.user;

import com.quatetix.mscope.ehpclient.data.BaseData;
import com.quatetix.mscope.ehpclient.data.DataReference;

import java.util.ArrayList;
import java.util.List;

public class GroupData extends BaseData {

    private Integer id;

    private String name;

    /**
     * Starts null, unlike userRefs, so readers must handle a missing array as well as an empty
     * one.
     */
    private int[] userIds;

    /**
     * Also null until set; GroupDataForm.isSelected iterates over it, so it must be set before
     * that call.
     */
    private int[] permissionIds;

    /**
     * All seven flags start false until they are set explicitly.
     */
    private boolean system = false;
    private boolean allowedToUpdate = false;
    private boolean allowedToDelete = false;

    private boolean anonymousGroup = false;
    private boolean mscopeGroup = false;
    private boolean studentGroup = false;
    private boolean superUserGroup = false;

    private List<DataReference> userRefs = new ArrayList<DataReference>();
    /**
     * Kept separately from userRefs and userIds; setting one does not change the others.
     */
    private int userCount = 0;
    private List<DataReference> permissionRefs = new ArrayList<DataReference>();

    public GroupData() {
    }

    /**
     * Leaves id null, the same as the no-argument constructor.
     */
    public GroupData(String name) {
        this.name = name;
    }

    public GroupData(Integer id, String name) {
        this.id = id;
        this.name = name;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int[] getUserIds() {
        return userIds;
    }

    /**
     * Stores the caller's array itself, so later writes to that array show through this object.
     */
    public void setUserIds(int[] userIds) {
        this.userIds = userIds;
    }

    public int[] getPermissionIds() {
        return permissionIds;
    }

    public void setPermissionIds(int[] permissionIds) {
        this.permissionIds = permissionIds;
    }

    public boolean isSystem() {
        return system;
    }

    public void setSystem(boolean system) {
        this.system = system;
    }

    public boolean isAllowedToUpdate() {
        return allowedToUpdate;
    }

    public void setAllowedToUpdate(boolean allowedToUpdate) {
        this.allowedToUpdate = allowedToUpdate;
    }

    public boolean isAllowedToDelete() {
        return allowedToDelete;
    }

    public void setAllowedToDelete(boolean allowedToDelete) {
        this.allowedToDelete = allowedToDelete;
    }

    public boolean isAnonymousGroup() {
        return anonymousGroup;
    }

    public void setAnonymousGroup(boolean anonymousGroup) {
        this.anonymousGroup = anonymousGroup;
    }

    public boolean isMscopeGroup() {
        return mscopeGroup;
    }

    public void setMscopeGroup(boolean mscopeGroup) {
        this.mscopeGroup = mscopeGroup;
    }

    public boolean isStudentGroup() {
        return studentGroup;
    }

    public void setStudentGroup(boolean studentGroup) {
        this.studentGroup = studentGroup;
    }

    public boolean isSuperUserGroup() {
        return superUserGroup;
    }

    public void setSuperUserGroup(boolean superUserGroup) {
        this.superUserGroup = superUserGroup;
    }

    public List<DataReference> getPermissionRefs() {
        return permissionRefs;
    }

    public void setPermissionRefs(List<DataReference> permissionRefs) {
        this.permissionRefs = permissionRefs;
    }

    public List<DataReference> getUserRefs() {
        return userRefs;
    }

    public void setUserRefs(List<DataReference> userRefs) {
        this.userRefs = userRefs;
    }

    public int getUserCount() {
        return userCount;
    }

    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }
}
