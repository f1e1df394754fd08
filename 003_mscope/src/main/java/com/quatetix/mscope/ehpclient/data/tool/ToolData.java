/*
 * Adds a stored id to the inherited tool fields; the Integer is null until set.
 */
package com.quatetix.mscope.ehpclient.data.tool;

import com.quatetix.mscope.ehpclient.data.Data;

/**
 * A stored tool.
 */
public class ToolData extends ToolDataInput implements Data {

    private Integer id;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }
}
