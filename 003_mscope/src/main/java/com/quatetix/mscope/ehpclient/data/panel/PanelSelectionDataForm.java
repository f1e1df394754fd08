package com.quatetix.mscope.ehpclient.data.panel;

import com.quatetix.mscope.common.util.CollectionUtil;
import com.quatetix.mscope.ehpclient.data.Data;
import com.quatetix.mscope.ehpclient.data.DataForm;
import com.quatetix.mscope.ehpclient.data.DataReference;
import com.quatetix.mscope.ehpclient.data.casestudy.CaseData;

import java.util.List;

/**
 * This form is used for pages which already have a case, and just need to select a panel. The form has the case object
 * and the panel refs to choose from.
 * 
 */
public class PanelSelectionDataForm implements DataForm {
    /**
     * Every field is null after the no-arg constructor.
     */
    private Data data;
    private Integer panelId;
    private CaseData caseData;
    private List<DataReference> panels;

    public PanelSelectionDataForm() {

    }

    /**
     * Stores the given references as they are; the panels list is wrapped, not copied, on read.
     */
    public PanelSelectionDataForm(Data data, List<DataReference> panels, CaseData caseData) {
        super();
        this.data = data;
        this.panels = panels;
        this.caseData = caseData;
    }

    @Override
    public Integer getId() {
        // do not return actual id
        return null;
    }

    public List<DataReference> getPanels() {
        // An empty list is returned until panels is set.
        return CollectionUtil.getSafeUnmodifiableList(panels);
    }

    public void setPanels(List<DataReference> panels) {
        this.panels = panels;
    }

    public Integer getPanelId() {
        return panelId;
    }

    public void setPanelId(Integer panelId) {
        this.panelId = panelId;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public CaseData getCaseData() {
        return caseData;
    }

    public void setCaseData(CaseData caseData) {
        this.caseData = caseData;
    }

}
