package com.quatetix.mscope.ehpclient.data.panel;

/**
 * The editable fields of a panel.
 */
public class PanelDataInput {
}
