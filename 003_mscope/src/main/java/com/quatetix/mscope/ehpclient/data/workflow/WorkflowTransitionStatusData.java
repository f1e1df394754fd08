/*
 * Reports the outcome of a workflow transition on a document: the document reference, whether
 * access to it was lost, name keys for the resulting workflow state and application, and an
 * optional redirect. Fields are set either all at once through the full constructor or one by one
 * through setters after the no-argument constructor.
 */
package com.quatetix.mscope.ehpclient.data.workflow;

import com.quatetix.mscope.ehpclient.data.DataReference;

public class WorkflowTransitionStatusData {

    private DataReference documentRef;
    /**
     * False unless set, so a status built with the no-argument constructor says access was kept.
     */
    private boolean lostAccessToDocument = false;
    private String workflowStateNameKey;
    private String applicationNameKey;

    /**
     * Null unless a redirect is supplied, so readers must handle a missing redirect.
     */
    private WorkflowRedirectDataForm workflowRedirect;

    public WorkflowTransitionStatusData() {
    }

    public WorkflowTransitionStatusData(DataReference documentRef, boolean lostAccessToDocument, String workflowStateNameKey, String applicationNameKey, WorkflowRedirectDataForm workflowRedirect) {
        this.documentRef = documentRef;
        this.lostAccessToDocument = lostAccessToDocument;
        this.workflowStateNameKey = workflowStateNameKey;
        this.applicationNameKey = applicationNameKey;
        this.workflowRedirect = workflowRedirect;
    }

    public DataReference getDocumentRef() {
        return documentRef;
    }

    public void setDocumentRef(DataReference documentRef) {
        this.documentRef = documentRef;
    }

    public String getWorkflowStateNameKey() {
        return workflowStateNameKey;
    }

    public void setWorkflowStateNameKey(String workflowStateNameKey) {
        this.workflowStateNameKey = workflowStateNameKey;
    }

    public String getApplicationNameKey() {
        return applicationNameKey;
    }

    public void setApplicationNameKey(String applicationNameKey) {
        this.applicationNameKey = applicationNameKey;
    }

    public WorkflowRedirectDataForm getWorkflowRedirect() {
        return workflowRedirect;
    }

    public void setWorkflowRedirect(WorkflowRedirectDataForm workflowRedirect) {
        this.workflowRedirect = workflowRedirect;
    }

    public boolean isLostAccessToDocument() {
        return lostAccessToDocument;
    }

    public void setLostAccessToDocument(boolean lostAccessToDocument) {
        this.lostAccessToDocument = lostAccessToDocument;
    }
}
