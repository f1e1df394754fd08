package com.quatetix.mscope.ehpclient.data.organization;

/**
 * The editable fields of an organization unit.
 */
public class OrganizationUnitDataInput {

    private Integer id;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }
}
