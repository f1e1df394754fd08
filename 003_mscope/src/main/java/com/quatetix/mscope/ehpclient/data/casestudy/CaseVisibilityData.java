/*
 * Pairs one case reference with the visibility settings for the entities inside that case. The
 * list starts empty, so entries can be added right away without calling setEntityVisibilities.
 */
package com.quatetix.mscope.ehpclient.data.casestudy;

import com.quatetix.mscope.ehpclient.data.DataReference;

import java.util.ArrayList;
import java.util.List;

/**
 * Defines the visibility of entities within a case.
 *
 */
public class CaseVisibilityData {

    private DataReference caseRef;

    private List<EntityVisibilityData> entityVisibilities = new ArrayList<>();

    public DataReference getCaseRef() {
        return caseRef;
    }

    public void setCaseRef(DataReference caseRef) {
        this.caseRef = caseRef;
    }

    public List<EntityVisibilityData> getEntityVisibilities() {
        return entityVisibilities;
    }

    public void setEntityVisibilities(List<EntityVisibilityData> entityVisibilities) {
        this.entityVisibilities = entityVisibilities;
    }
}
