/*
 * Holds the target chosen for a bulk case copy, an application id and a folder id, on top of
 * DataBulkActionForm.
 */
package com.quatetix.mscope.ehpclient.data.casestudy;

import com.quatetix.mscope.ehpclient.data.DataBulkActionForm;

public class CaseCopyDataInput extends DataBulkActionForm {

    /**
     * Integer rather than int, so it stays null until set.
     */
    private Integer applicationId;

    private Integer folderId;

    public Integer getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(Integer applicationId) {
        this.applicationId = applicationId;
    }

    public Integer getFolderId() {
        return folderId;
    }

    public void setFolderId(Integer folderId) {
        this.folderId = folderId;
    }

}
