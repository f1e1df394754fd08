package com.quatetix.mscope.ehpclient.data;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * Common part of the stored items: who created and last changed them and when, and the names of
 * the permissions the current user holds on them.
 */
public class BaseData implements Data {

    private String creationUser;
    private Date creationDate;
    private String modificationUser;
    private Date modificationDate;
    private Set<String> permissions = new HashSet<>();

    public String getCreationUser() {
        return creationUser;
    }

    public void setCreationUser(String creationUser) {
        this.creationUser = creationUser;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    public String getModificationUser() {
        return modificationUser;
    }

    public void setModificationUser(String modificationUser) {
        this.modificationUser = modificationUser;
    }

    public Date getModificationDate() {
        return modificationDate;
    }

    public void setModificationDate(Date modificationDate) {
        this.modificationDate = modificationDate;
    }

    public Set<String> getPermissions() {
        return permissions;
    }

    public void setPermissions(Set<String> permissions) {
        this.permissions = permissions;
    }
}
