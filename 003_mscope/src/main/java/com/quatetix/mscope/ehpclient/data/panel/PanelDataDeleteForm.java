package com.quatetix.mscope.ehpclient.data.panel;

import com.quatetix.mscope.ehpclient.data.DataDeleteForm;

/**
 * Form confirming the deletion of a panel.
 */
public class PanelDataDeleteForm extends DataDeleteForm {
}
