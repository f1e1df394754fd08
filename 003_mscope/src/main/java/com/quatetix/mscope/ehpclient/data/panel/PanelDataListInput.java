/*
 * Panel list input that adds nothing to what AbstractDataListInput provides.
 */
package com.quatetix.mscope.ehpclient.data.panel;

import com.quatetix.mscope.ehpclient.data.AbstractDataListInput;

public class PanelDataListInput extends AbstractDataListInput {
}
