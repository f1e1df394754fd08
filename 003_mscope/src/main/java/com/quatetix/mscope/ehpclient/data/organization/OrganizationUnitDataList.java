/*
 * Holds organization units for a list, alongside whatever AbstractDataList provides. The list is
 * null until set and is returned as stored.
 */
package com.quatetix.mscope.ehpclient.data.organization;

import com.quatetix.mscope.ehpclient.data.AbstractDataList;

import java.util.List;

public class OrganizationUnitDataList extends AbstractDataList {
    private List<OrganizationUnitData> organizationUnits;

    public List<OrganizationUnitData> getOrganizationUnits() {
        return organizationUnits;
    }

    public void setOrganizationUnits(List<OrganizationUnitData> organizationUnits) {
        this.organizationUnits = organizationUnits;
    }
}
