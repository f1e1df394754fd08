/*
 * Holds an attribute template's stored state on top of its input fields: references to its
 * attributes, who created and last modified it and when, and a set of permission strings.
 * isAllowedTo, allow and deny test, add and remove strings in whichever set is currently assigned,
 * so they see any set installed by setPermissions.
 */
package com.quatetix.mscope.ehpclient.data.attribute.template;

import com.quatetix.mscope.ehpclient.data.DataReference;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AttributeTemplateData extends AttributeTemplateDataInput {

    /**
     * Starts empty and mutable; the getter returns this same list, so changes made through it
     * change the template.
     */
    private List<DataReference> attributeRefs = new ArrayList<DataReference>();

    private String creationUserFullName;

    private Date creationDate;

    private String modificationUserFullName;

    private Date modificationDate;

    /**
     * Because it is a HashSet, allowing a string that is already present changes nothing, and
     * denying one that is absent is a no-op.
     */
    private Set<String> permissions = new HashSet<String>();


    public List<DataReference> getAttributeRefs() {
        return attributeRefs;
    }

    public void setAttributeRefs(List<DataReference> attributeRefs) {
        this.attributeRefs = attributeRefs;
    }

    public String getCreationUserFullName() {
        return creationUserFullName;
    }

    public void setCreationUserFullName(String creationUserFullName) {
        this.creationUserFullName = creationUserFullName;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    public String getModificationUserFullName() {
        return modificationUserFullName;
    }

    public void setModificationUserFullName(String modificationUserFullName) {
        this.modificationUserFullName = modificationUserFullName;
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

    /**
     * Replaces the set by reference, so later allow and deny calls modify the caller's set; a null
     * set makes isAllowedTo, allow and deny throw NullPointerException.
     */
    public void setPermissions(Set<String> permissions) {
        this.permissions = permissions;
    }

    /**
     * Uses the set's equals-based lookup, so the match is exact and case-sensitive: "edit" does
     * not grant "Edit".
     */
    public boolean isAllowedTo(String permission) {
        return this.permissions.contains(permission);
    }

    public void allow(String permission) {
        this.permissions.add(permission);
    }

    public void deny(String permission) {
        this.permissions.remove(permission);
    }


}
