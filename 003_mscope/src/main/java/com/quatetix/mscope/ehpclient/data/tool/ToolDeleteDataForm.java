/*
 * Wraps the single ToolData that a delete acts on. Its id comes from that tool, and the field
 * starts non-null, so getId works before setTool is called.
 */
package com.quatetix.mscope.ehpclient.data.tool;

import com.quatetix.mscope.ehpclient.data.DataForm;

public class ToolDeleteDataForm implements DataForm {

    private ToolData tool = new ToolData();

    @Override
    public Integer getId() {
        return tool.getId();
    }

    public ToolData getTool() {
        return tool;
    }

    public void setTool(ToolData tool) {
        this.tool = tool;
    }
}
