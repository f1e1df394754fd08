/*
 * Holds a case id and a type filter for listing attachments; the no-argument constructor leaves
 * them at 0 and null.
 */
package com.quatetix.mscope.ehpclient.data.attachment;

public class AttachmentListDataInput {

    /**
     * Package-private, so code in the same package can read both fields directly.
     */
    int caseId;
    String typeFilter;

    public AttachmentListDataInput() {
    }

    public AttachmentListDataInput(int caseId, String typeFilter) {
        this.caseId = caseId;
        this.typeFilter = typeFilter;
    }

    public int getCaseId() {
        return caseId;
    }

    public void setCaseId(int caseId) {
        this.caseId = caseId;
    }

    public String getTypeFilter() {
        return typeFilter;
    }

    public void setTypeFilter(String typeFilter) {
        this.typeFilter = typeFilter;
    }
}
