/*
 * Holds panels for a list view in two forms, as references and as full PanelData objects,
 * alongside AbstractDataList. Both are null until set and are returned as stored.
 */
package com.quatetix.mscope.ehpclient.data.panel;

import com.quatetix.mscope.ehpclient.data.AbstractDataList;
import com.quatetix.mscope.ehpclient.data.DataReference;

import java.util.List;

public class PanelDataList extends AbstractDataList {
    private List<DataReference> panelRefs;
    private List<PanelData> panels;

    public List<DataReference> getPanelRefs() {
        return panelRefs;
    }

    public void setPanelRefs(List<DataReference> panelRefs) {
        this.panelRefs = panelRefs;
    }

    public List<PanelData> getPanels() {
        return panels;
    }

    public void setPanels(List<PanelData> panels) {
        this.panels = panels;
    }

}
