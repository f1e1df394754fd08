/*
 * Carries only the id of a stored server node, a boxed Integer that is null until set.
 */
package com.quatetix.mscope.ehpclient.data.servernode;

import com.quatetix.mscope.ehpclient.data.Data;

/**
 * A stored server node.
 */
public class CrudServerNodeData implements Data {

    private Integer id;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }
}
