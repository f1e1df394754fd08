/*
 * Carries an organization unit's display data on top of its input fields: its level and leveled
 * name, whether it may be deleted, its attribute template references, and counts of users and
 * projects. Every member is a plain field with a getter and setter, so each value holds only what
 * a caller stored.
 */
package com.quatetix.mscope.ehpclient.data.organization;

import com.quatetix.mscope.ehpclient.data.Data;
import com.quatetix.mscope.ehpclient.data.DataReference;

import java.util.ArrayList;
import java.util.List;

public class OrganizationUnitData extends OrganizationUnitDataInput implements Data {
    private int level;
    private String leveledName;
    private boolean allowedToDelete;
    /**
     * Starts as an empty list, and the getter returns this same list, so edits made through it
     * change this object.
     */
    private List<DataReference> attributeTemplateRefs = new ArrayList<DataReference>();

    /**
     * Both counts stay 0 until set.
     */
    private long userCount = 0;
    private long projectCount = 0;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLeveledName(String leveledName) {
        this.leveledName = leveledName;
    }

    public String getLeveledName() {
        return leveledName;
    }

    public boolean isAllowedToDelete() {
        return allowedToDelete;
    }

    public void setAllowedToDelete(boolean allowedToDelete) {
        this.allowedToDelete = allowedToDelete;
    }

    public List<DataReference> getAttributeTemplateRefs() {
        return attributeTemplateRefs;
    }

    public void setAttributeTemplateRefs(List<DataReference> attributeTemplateRefs) {
        this.attributeTemplateRefs = attributeTemplateRefs;
    }

    public long getUserCount() {
        return userCount;
    }

    public void setUserCount(long userCount) {
        this.userCount = userCount;
    }

    public long getProjectCount() {
        return projectCount;
    }

    public void setProjectCount(long projectCount) {
        this.projectCount = projectCount;
    }

}
