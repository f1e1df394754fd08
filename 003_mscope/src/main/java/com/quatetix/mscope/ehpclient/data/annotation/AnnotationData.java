/*
 * Holds a stored annotation: the editable fields inherited from AnnotationDataInput, plus its own
 * id and the id and name of its media document, each a plain property without checks.
 */
package com.quatetix.mscope.ehpclient.data.annotation;

import com.quatetix.mscope.ehpclient.data.Data;

/**
 * A stored annotation, with its id and the media (document) it belongs to.
 */
public class AnnotationData extends AnnotationDataInput implements Data {

    /**
     * Boxed, so it can stay null until set.
     */
    private Integer id;
    private Integer documentId;
    private String documentName;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getDocumentId() {
        return documentId;
    }

    public void setDocumentId(Integer documentId) {
        this.documentId = documentId;
    }

    public String getDocumentName() {
        return documentName;
    }

    public void setDocumentName(String documentName) {
        this.documentName = documentName;
    }
}
