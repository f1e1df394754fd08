/*
 * Extends organization unit data with what a delete step needs: the children's names as one
 * comma-separated string, references to all units, and two unit ids, userOrgUnitId and
 * projectOrgUnitId, which stay 0 until set.
 */
package com.quatetix.mscope.ehpclient.data.organization;

import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.ehpclient.data.DataForm;
import com.quatetix.mscope.ehpclient.data.DataReference;

import java.util.List;

public class OrganizationUnitDeleteDataForm extends OrganizationUnitData implements DataForm {
    private String childrenNamesCSV = "";
    /**
     * Null until set, unlike the CSV field, which starts as an empty string.
     */
    private List<DataReference> allOrgUnitRefs;
    private int userOrgUnitId;
    private int projectOrgUnitId;

    public String getChildrenNamesCSV() {
        return childrenNamesCSV;
    }

    public void setChildrenNamesCSV(String childrenNamesCSV) {
        this.childrenNamesCSV = childrenNamesCSV;
    }

    public boolean hasChildrenNames() {
        // Reads through the getter, so the answer always reflects the current childrenNamesCSV as
        // StringUtils.isEmpty judges it.
        return !StringUtils.isEmpty(getChildrenNamesCSV());
    }

    public List<DataReference> getAllOrgUnitRefs() {
        return allOrgUnitRefs;
    }

    public void setAllOrgUnitRefs(List<DataReference> allOrgUnitRefs) {
        this.allOrgUnitRefs = allOrgUnitRefs;
    }

    public int getUserOrgUnitId() {
        return userOrgUnitId;
    }

    public void setUserOrgUnitId(int userOrgUnitId) {
        this.userOrgUnitId = userOrgUnitId;
    }

    public int getProjectOrgUnitId() {
        return projectOrgUnitId;
    }

    public void setProjectOrgUnitId(int projectOrgUnitId) {
        this.projectOrgUnitId = projectOrgUnitId;
    }

}
