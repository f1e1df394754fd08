package com.quatetix.mscope.ehpclient.data.casestudy;

import com.quatetix.mscope.ehpclient.data.DataBulkActionForm;

/**
 * Input provided to specify destination information when moving case entities to different business entities.
 *
 */
public class CaseMoveDataInput extends DataBulkActionForm {

    /**
     * Boxed so that a destination not yet chosen stays null instead of reading as 0.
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
