/*
 * Adds a stored id to the attachment input fields; the boxed Integer stays null until set.
 */
package com.quatetix.mscope.ehpclient.data.attachment;

import com.quatetix.mscope.ehpclient.data.Data;

/**
 * A stored attachment.
 */
public class AttachmentData extends AttachmentDataInput implements Data {

    private Integer id;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }
}
