/*
 * Adds a stored id to the editable comment fields; the Integer is null until setId is called.
 */
package com.quatetix.mscope.ehpclient.data.comment;

import com.quatetix.mscope.ehpclient.data.Data;

/**
 * A stored comment.
 */
public class CommentData extends CommentDataInput implements Data {

    private Integer id;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }
}
