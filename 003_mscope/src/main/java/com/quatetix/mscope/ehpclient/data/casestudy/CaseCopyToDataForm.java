/*
 * Form for copying one case to another application. Its constructors set the case id, case name
 * and the name keys of the target and source applications, and the longer one also sets the panel
 * list and the selected panel id. The display names applicationName and fromApplicationName are
 * never set by a constructor and stay null until their setters run.
 */
package com.quatetix.mscope.ehpclient.data.casestudy;

import com.quatetix.mscope.ehpclient.data.DataForm;
import com.quatetix.mscope.ehpclient.data.panel.PanelDataList;

public class CaseCopyToDataForm implements DataForm {

    /**
     * Unlike the bulk forms, this id is returned by getId.
     */
    private Integer id;

    private String caseName;

    private String applicationNameKey;

    private String applicationName;

    private String fromApplicationNameKey;

    private String fromApplicationName;

    private Integer panelId;

    private PanelDataList panels;

    /**
     * Leaves every field null, including caseName, which has no setter.
     */
    public CaseCopyToDataForm() {
    }

    /**
     * Leaves panels and panelId null, so a caller needing panel choices must set them or use the
     * six-argument constructor.
     */
    public CaseCopyToDataForm(Integer id, String caseName, String applicationNameKey, String fromApplicationNameKey) {
        this.id = id;
        this.caseName = caseName;
        this.applicationNameKey = applicationNameKey;
        this.fromApplicationNameKey = fromApplicationNameKey;
    }

    /**
     * The panel list comes before the selected panelId in the arguments, the reverse of the field
     * order.
     */
    public CaseCopyToDataForm(Integer id, String caseName, String applicationNameKey, String fromApplicationNameKey,
            PanelDataList panels, Integer panelId) {
        this.id = id;
        this.caseName = caseName;
        this.applicationNameKey = applicationNameKey;
        this.fromApplicationNameKey = fromApplicationNameKey;
        this.panels = panels;
        this.panelId = panelId;
    }


    public PanelDataList getPanels() {
        return panels;
    }

    public void setPanels(PanelDataList panels) {
        this.panels = panels;
    }

    /**
     * Returns the stored case id, which is null only after the no-argument constructor or
     * setId(null).
     */
    @Override
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getApplicationNameKey() {
        return applicationNameKey;
    }

    public void setApplicationNameKey(String applicationNameKey) {
        this.applicationNameKey = applicationNameKey;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    /**
     * Read-only: only a constructor can assign caseName.
     */
    public String getCaseName() {
        return caseName;
    }

    public String getFromApplicationNameKey() {
        return fromApplicationNameKey;
    }

    public void setFromApplicationNameKey(String fromApplicationNameKey) {
        this.fromApplicationNameKey = fromApplicationNameKey;
    }

    public String getFromApplicationName() {
        return fromApplicationName;
    }

    public void setFromApplicationName(String fromApplicationName) {
        this.fromApplicationName = fromApplicationName;
    }

    public Integer getPanelId() {
        return panelId;
    }

    public void setPanelId(Integer panelId) {
        this.panelId = panelId;
    }

}
