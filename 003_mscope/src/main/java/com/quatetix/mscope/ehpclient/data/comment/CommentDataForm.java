/*
 * A comment form that carries every CommentData field plus a reference to the document the comment
 * belongs to.
 */
package com.quatetix.mscope.ehpclient.data.comment;

import com.quatetix.mscope.ehpclient.data.DataForm;
import com.quatetix.mscope.ehpclient.data.DataReference;

public class CommentDataForm extends CommentData implements DataForm {

    /**
     * Null after the no-argument constructor until setDocumentRef is called.
     */
    private DataReference documentRef;

    public CommentDataForm() {}

    public CommentDataForm(DataReference documentRef) {
        this.documentRef = documentRef;
    }

    public DataReference getDocumentRef() {
        return documentRef;
    }

    public void setDocumentRef(DataReference documentRef) {
        this.documentRef = documentRef;
    }

}
