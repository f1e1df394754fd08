/*
 * Holds one ToolData for editing, together with the tool type references offered alongside it. The
 * form's id is read from the wrapped tool rather than stored separately.
 */
package com.quatetix.mscope.ehpclient.data.tool;

import com.quatetix.mscope.ehpclient.data.DataForm;
import com.quatetix.mscope.ehpclient.data.DataReference;

import java.util.ArrayList;
import java.util.List;

public class ToolDataForm implements DataForm {

    /**
     * Starts as a fresh ToolData, so getId and getTool work before setTool is called.
     */
    private ToolData tool = new ToolData();

    private List<DataReference> toolTypes   = new ArrayList<DataReference>();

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

    public List<DataReference> getToolTypes() {
        return toolTypes;
    }

    public void setToolTypes(List<DataReference> toolTypes) {
        this.toolTypes = toolTypes;
    }

}
