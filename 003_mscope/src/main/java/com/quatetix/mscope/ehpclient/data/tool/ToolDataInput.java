package com.quatetix.mscope.ehpclient.data.tool;

/**
 * The editable fields of a tool.
 */
public class ToolDataInput {
}
