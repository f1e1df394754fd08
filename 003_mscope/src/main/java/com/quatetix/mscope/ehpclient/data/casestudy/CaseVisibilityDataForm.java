package com.quatetix.mscope.ehpclient.data.casestudy;

import com.quatetix.mscope.ehpclient.data.DataBulkActionForm;

import java.util.ArrayList;
import java.util.List;

/**
 * Form defining whether certain entities within a Case should be visible or hidden/locked.
 *
 */
public class CaseVisibilityDataForm extends DataBulkActionForm {

    /**
     * Starts empty, so a form with no entries yields an empty list. The getter returns the stored
     * list itself.
     */
    private List<CaseVisibilityData> caseVisibilities = new ArrayList<>();

    public List<CaseVisibilityData> getCaseVisibilities() {
        return caseVisibilities;
    }

    public void setCaseVisibilities(List<CaseVisibilityData> caseVisibilities) {
        this.caseVisibilities = caseVisibilities;
    }
}
