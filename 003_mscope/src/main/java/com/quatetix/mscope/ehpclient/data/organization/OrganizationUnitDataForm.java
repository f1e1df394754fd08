/*
 * Extends organization unit data with what an edit form needs: whether the unit may be moved, the
 * units that can be chosen, and all attribute template references.
 */
package com.quatetix.mscope.ehpclient.data.organization;

import com.quatetix.mscope.ehpclient.data.DataForm;
import com.quatetix.mscope.ehpclient.data.DataReference;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OrganizationUnitDataForm extends OrganizationUnitData implements DataForm {
    private boolean allowedToMove;
    private List<OrganizationUnitData> organizationUnits = new ArrayList<OrganizationUnitData>();
    private List<DataReference> allAttributeTemplateRefs = new ArrayList<DataReference>();

    public boolean isAllowedToMove() {
        return allowedToMove;
    }

    public void setAllowedToMove(boolean allowedToMove) {
        this.allowedToMove = allowedToMove;
    }

    public List<OrganizationUnitData> getOrganizationUnits() {
        // Returns a read-only view, so callers can't add or remove units through it. If the setter
        // stored null, this call throws NullPointerException from Collections.unmodifiableList.
        return Collections.unmodifiableList(organizationUnits);
    }

    public void setOrganizationUnits(List<OrganizationUnitData> organizationUnits) {
        this.organizationUnits = organizationUnits;
    }

    public List<DataReference> getAllAttributeTemplateRefs() {
        // Unlike the unit list, this list is returned as stored and can be edited through the
        // getter.
        return allAttributeTemplateRefs;
    }

    public void setAllAttributeTemplateRefs(List<DataReference> allAttributeTemplateRefs) {
        this.allAttributeTemplateRefs = allAttributeTemplateRefs;
    }

}
