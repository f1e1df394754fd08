/*
 * Carries a page of cases together with the state the case list view needs. The cases themselves
 * sit in BaseDataList's items, reached through getCases and setCases. Around them are the current
 * folder and panel, panel choices, a map of case statuses, nine action flags cleared together by
 * revokeAllPermissions, and three search feature flags. Every flag starts false, so nothing is
 * allowed or enabled until a caller sets it.
 */
package com.quatetix.mscope.ehpclient.data.casestudy;

import com.quatetix.mscope.ehpclient.data.BaseDataList;
import com.quatetix.mscope.ehpclient.data.DataReference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CaseDataList extends BaseDataList<CaseData> {

    public static final String DICTIONARY_SEARCH_CASESTATUS_SHOWALL = "dictionary.search.casestatus.showall";

    private DataReference folder;

    private DataReference panel;

    private List<DataReference> panelRefs = new ArrayList<DataReference>();

    /**
     * A HashMap, so iteration does not follow key order; a caller wanting statuses sorted must
     * sort them itself.
     */
    private Map<Integer, String> caseStatusList = new HashMap<Integer, String>();

    /**
     * Defaults to false like every flag here, so an unconfigured list offers no actions.
     */
    private boolean allowedToCreateCase = false;

    private boolean allowedToClassifyToNewCase = false;

    private boolean allowedToBulkActions = false;

    private boolean allowedToBulkUpdateCasePermissions = false;

    private boolean allowedToBulkUpdateCaseVisibilities = false;

    private boolean allowedToBulkClassifyToCases = false;

    private boolean allowedToBulkMoveCases = false;

    private boolean allowedToBulkCopyCases = false;

    private boolean allowedToBulkDownloadVotes = false;

    /**
     * The three search flags keep an "is" prefix in the field name, while their accessors are
     * isCaseSearchEnabled and setCaseSearchEnabled and so on.
     */
    private boolean isCaseSearchEnabled = false;

    private boolean isCaseSearchWorkflowEnabled = false;

    private boolean isCaseSearchPanelIdEnabled = false;

    public DataReference getPanel() {
        return panel;
    }

    public void setPanel(DataReference panel) {
        this.panel = panel;
    }

    public DataReference getFolder() {
        return folder;
    }

    public void setFolder(DataReference folder) {
        this.folder = folder;
    }

    /**
     * Turns off creation, classify-to-new-case and the bulk flags. The three search flags are
     * left unchanged, so a caller that needs them off must set them separately.
     */
    public void revokeAllPermissions() {
        // Calling this more than once has no further effect; it does not touch folder, panel,
        // panelRefs, caseStatusList or the cases.
        this.allowedToCreateCase = false;
        this.allowedToClassifyToNewCase = false;
        this.allowedToBulkActions = false;
        this.allowedToBulkUpdateCasePermissions = false;
        this.allowedToBulkUpdateCaseVisibilities = false;
        this.allowedToBulkClassifyToCases = false;
        this.allowedToBulkMoveCases = false;
        this.allowedToBulkCopyCases = false;
        this.allowedToBulkDownloadVotes = false;
    }

    public boolean isAllowedToClassifyToNewCase() {
        return allowedToClassifyToNewCase;
    }

    public void setAllowedToClassifyToNewCase(boolean allowedToClassifyToNewCase) {
        this.allowedToClassifyToNewCase = allowedToClassifyToNewCase;
    }

    /**
     * Copies the items into a new ArrayList, so adding to or removing from the result leaves the
     * stored items unchanged; the CaseData objects themselves are shared.
     */
    public List<CaseData> getCases() {
        return new ArrayList<CaseData>(getItems());
    }

    /**
     * Delegates to setItems, so cases and items are one store and getCases reflects this call.
     */
    public void setCases(List<CaseData> cases) {
        setItems(cases);
    }

    public boolean isAllowedToCreateCase() {
        return allowedToCreateCase;
    }

    public void setAllowedToCreateCase(boolean allowedToCreateCase) {
        this.allowedToCreateCase = allowedToCreateCase;
    }

    public boolean isAllowedToBulkActions() {
        return allowedToBulkActions;
    }

    public void setAllowedToBulkActions(boolean allowedToBulkActions) {
        this.allowedToBulkActions = allowedToBulkActions;
    }

    public boolean isAllowedToBulkUpdateCasePermissions() {
        return allowedToBulkUpdateCasePermissions;
    }

    public void setAllowedToBulkUpdateCasePermissions(boolean allowedToBulkUpdateCasePermissions) {
        this.allowedToBulkUpdateCasePermissions = allowedToBulkUpdateCasePermissions;
    }

    public boolean isAllowedToBulkClassifyToCases() {
        return allowedToBulkClassifyToCases;
    }

    public void setAllowedToBulkClassifyToCases(boolean allowedToBulkClassifyToCases) {
        this.allowedToBulkClassifyToCases = allowedToBulkClassifyToCases;
    }

    public boolean isAllowedToBulkMoveCases() {
        return allowedToBulkMoveCases;
    }

    public void setAllowedToBulkMoveCases(boolean allowedToBulkMoveCases) {
        this.allowedToBulkMoveCases = allowedToBulkMoveCases;
    }

    public boolean isAllowedToBulkCopyCases() {
        return allowedToBulkCopyCases;
    }

    public void setAllowedToBulkCopyCases(boolean allowedToBulkCopyCases) {
        this.allowedToBulkCopyCases = allowedToBulkCopyCases;
    }

    public boolean isAllowedToBulkUpdateCaseVisibilities() {
        return allowedToBulkUpdateCaseVisibilities;
    }

    public void setAllowedToBulkUpdateCaseVisibilities(boolean allowedToBulkUpdateCaseVisibilities) {
        this.allowedToBulkUpdateCaseVisibilities = allowedToBulkUpdateCaseVisibilities;
    }

    public boolean isAllowedToBulkDownloadVotes() {
        return allowedToBulkDownloadVotes;
    }

    public void setAllowedToBulkDownloadVotes(boolean allowedToBulkDownloadVotes) {
        this.allowedToBulkDownloadVotes = allowedToBulkDownloadVotes;
    }

    /**
     * Returns the stored list itself, so changes through it alter this object.
     */
    public List<DataReference> getPanelRefs() {
        return panelRefs;
    }

    public void setPanelRefs(List<DataReference> panelRefs) {
        this.panelRefs = panelRefs;
    }

    public boolean isCaseSearchEnabled() {
        return isCaseSearchEnabled;
    }

    public void setCaseSearchEnabled(boolean caseSearchEnabled) {
        isCaseSearchEnabled = caseSearchEnabled;
    }

    public boolean isCaseSearchWorkflowEnabled() {
        return isCaseSearchWorkflowEnabled;
    }

    public void setCaseSearchWorkflowEnabled(boolean caseSearchWorkflowEnabled) {
        isCaseSearchWorkflowEnabled = caseSearchWorkflowEnabled;
    }

    /**
     * Returns the stored map itself; changes through it alter the status list directly.
     */
    public Map<Integer, String> getCaseStatusList() {
        return caseStatusList;
    }

    public void setCaseStatusList(Map<Integer, String> caseStatusList) {
        this.caseStatusList = caseStatusList;
    }

    public boolean isCaseSearchPanelIdEnabled() {
        return isCaseSearchPanelIdEnabled;
    }

    public void setCaseSearchPanelIdEnabled(boolean caseSearchPanelIdEnabled) {
        isCaseSearchPanelIdEnabled = caseSearchPanelIdEnabled;
    }
}
