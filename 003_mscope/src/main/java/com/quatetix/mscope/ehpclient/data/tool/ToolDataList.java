/*
 * Extends the shared list type with the ToolData entries it holds. The list starts empty, and
 * setTools replaces it by reference.
 */
package com.quatetix.mscope.ehpclient.data.tool;

import com.quatetix.mscope.ehpclient.data.AbstractDataList;

import java.util.ArrayList;
import java.util.List;

public class ToolDataList extends AbstractDataList {

    private List<ToolData> tools = new ArrayList<ToolData>();

    public List<ToolData> getTools() {
        return tools;
    }

    public void setTools(List<ToolData> tools) {
        this.tools = tools;
    }

}
