package com.quatetix.mscope.ehpclient.data.casestudy;

import com.quatetix.mscope.ehpclient.data.DataReference;

/**
 * Identifies how an entity in a case is to be presented to the user.
 *
 */
public class EntityVisibilityData extends EntityVisibilityDataInput {

    /**
     * Named caze because case is a reserved word in Java. The accessors use getCase and setCase.
     */
    private DataReference caze;
    private DataReference entity;

    public DataReference getEntity() {
        return entity;
    }

    public void setEntity(DataReference entity) {
        this.entity = entity;
    }

    public DataReference getCase() {
        return caze;
    }

    public void setCase(DataReference aCase) {
        this.caze = aCase;
    }
}
