/*
 * Holds the criteria for listing cases (ids, attribute match, text searches, archive and status
 * filters, include flags) and turns the set ones into prefixed string parameters. toUrlParams
 * merges toFilterParams with the inherited paging parameters. toFilterParams starts from the
 * inherited order parameters and adds one entry per criterion that is set. A zero or negative id,
 * a null or empty string, archiveFilter 0 and caseStatusFilter -1 each count as unset and are left
 * out. setPanelId and setPanelIdFilter each update both panelId and panelIdFilter, so the two stay
 * linked. The static isNoFilter and isPanelNoFilter test whether any id or attribute criterion is
 * set.
 */
package com.quatetix.mscope.ehpclient.data.casestudy;

import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.ehpclient.data.DataListInput;
import com.quatetix.mscope.ehpclient.data.folder.DocumentFolderFilterInput;
import com.quatetix.mscope.ehpclient.data.media.search.SearchCriteria;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Data input used to get the list of cases.
 *
 */
public class CaseDataListInput extends SearchCriteria implements DocumentFolderFilterInput {

    /**
     * Each key is appended to the urlNamePrefix given to toFilterParams, so the same input can be
     * written under several prefixes; for example, prefix "c." with activeResponsibleId 5 gives
     * the entry "c.activeResponsibleId" = "5".
     */
    public static final String ASSIGN_ACTIVE_RESPONSIBLE_PARAM_KEY = "activeResponsibleId";
    public static final String WORKFLOW_PARAM_KEY = "workflowState";
    private static final String ATTRIBUTE_ID_PARAM_KEY = "attributeId";
    private static final String ATTRIBUTE_VALUE_PARAM_KEY = "attributeValue";
    public static final String ARCHIVED_PARAM_KEY = "archivedMonthYear";
    private static final String FOLDER_ID_PARAM_KEY = "folderId";
    public static final String PANEL_ID_PARAM_KEY = "panelId";
    private static final String CASE_ID_PARAM_KEY = "caseId";
    private static final String SEARCH_QUERY_TEXT_PARAM_KEY = "searchQueryText";
    private static final String CASE_IDENTIFIER_SEARCH_PARAM_KEY = "caseIdentifierSearch";
    private static final String BASIC_TEXT_SEARCH_PARAM_KEY = "basicTextSearch";
    private static final String ACTIVE_ASSIGNEE_SEARCH_PARAM_KEY = "activeAssigneeSearch";
    private static final String ASSIGNEE_SEARCH_PARAM_KEY = "assigneeSearch";
    private static final String ARCHIVE_FILTER_PARAM_KEY = "archiveFilter";
    private static final String CASE_STATUS_FILTER_PARAM_KEY = "caseStatusFilter";
    private static final String PANEL_ID_FILTER_PARAM_KEY = "panelIdFilter";

    /**
     * These are the values for archiveFilter. toFilterParams writes the filter only when it is
     * above zero, so ARCHIVE_FILTER_SHOW_ONLY_NON_ARCHIVED, which equals the field's default of 0,
     * is never written, while 1 and 2 are.
     */
    public static final int ARCHIVE_FILTER_SHOW_ONLY_NON_ARCHIVED = 0;
    public static final int ARCHIVE_FILTER_SHOW_ONLY_ARCHIVED = 1;
    public static final int ARCHIVE_FILTER_SHOW_ALL = 2;

    /**
     * For every int id below, zero means unset: toFilterParams and isNoFilter treat any value of
     * zero or less as no filter on that id.
     */
    private int panelId = 0;
    /**
     * This is the text form of the panel filter. Both panel setters write it; a value that cannot
     * be parsed is stored here while panelId keeps its earlier value.
     */
    private String panelIdFilter = null;
    private int folderId = 0;
    /**
     * This list is stored and printed by toString only; neither toFilterParams nor isNoFilter
     * reads it.
     */
    private List<Integer> folderIds;
    private int activeResponsibleId = 0;
    private int workflowState = 0;
    private int caseId = 0;
    private int attributeId = 0;
    private boolean attributeTypeText = false;
    /**
     * Null means no attribute match. toFilterParams writes the attribute only when attributeId is
     * above 0 and this value is non-null. isNoFilter returns false when either of the two is set.
     */
    private String attributeValue;
    /**
     * None of these include flags is written by toFilterParams. includeCases and
     * includeRemoteCases start true, and the others start false.
     */
    private boolean includeCases = true;
    private boolean includeOnlyWritableCases = false;
    private boolean includeOnlyNonEmptyFolders = false;
    private boolean includeRemoteCases = true;
    private boolean includeOnlyInReviewCases = false;
    private boolean insideFolderOnly;
    private boolean education = false;

    /**
     * This value is stored and printed only; it is never written as a parameter.
     */
    private int totalRecords = 0;
    private String caseIdentifierSearch = null;
    private String activeAssigneeSearch = null;
    private String assigneeSearch = null;
    private int archiveFilter = 0;
    private String basicTextSearch = null;
    /**
     * -1 is the unset marker rather than 0, because 0 is a status value that is written. With -1
     * nothing is sent, with 0 the entry caseStatusFilter=0 is sent, and other negative values are
     * written as well.
     */
    private int caseStatusFilter = -1;

    /**
     * Every field keeps its declared default, so the input starts with no filter set and
     * isNoFilter returns true.
     */
    public CaseDataListInput() {

    }

    /**
     * Copies the base listing state through the SearchCriteria constructor. The case-specific
     * fields keep their defaults.
     */
    public CaseDataListInput(DataListInput dataListInput) {
        super(dataListInput);
    }

    /**
     * Sets only the two restriction flags; the ids stay 0 and the other flags keep their defaults.
     */
    public CaseDataListInput(boolean includeOnlyWritableCases, boolean includeOnlyNonEmptyFolders) {
        this.includeOnlyWritableCases = includeOnlyWritableCases;
        this.includeOnlyNonEmptyFolders = includeOnlyNonEmptyFolders;
    }

    public boolean isInsideFolderOnly() {
        return insideFolderOnly;
    }

    public void setInsideFolderOnly(boolean insideFolderOnly) {
        this.insideFolderOnly = insideFolderOnly;
    }

    public int getWorkflowState() {
        return workflowState;
    }

    public void setWorkflowState(int workflowState) {
        this.workflowState = workflowState;
    }

    /**
     * Compares the stored state with the given id. With the default of 0, isWorkflowState(0)
     * returns true even though no workflow filter is set.
     */
    public boolean isWorkflowState(final int workflowStateId) {
        return workflowState == workflowStateId;
    }

    public int getActiveResponsibleId() {
        return activeResponsibleId;
    }

    public void setActiveResponsibleId(int activeResponsibleId) {
        this.activeResponsibleId = activeResponsibleId;
    }

    /**
     * Compares the active responsible id with userId. As with the other isX checks, the default of
     * 0 matches an argument of 0.
     */
    public boolean isAssignTo(final int userId) {
        return activeResponsibleId == userId;
    }

    public int getAttributeId() {
        return attributeId;
    }

    public void setAttributeId(int attributeId) {
        this.attributeId = attributeId;
    }

    public boolean isAttributeTypeText() {
        return attributeTypeText;
    }

    public void setAttributeTypeText(boolean attributeTypeText) {
        this.attributeTypeText = attributeTypeText;
    }

    public String getAttributeValue() {
        return attributeValue;
    }

    public void setAttributeValue(String attributeValue) {
        this.attributeValue = attributeValue;
    }

    public int getCaseId() {
        return caseId;
    }

    public void setCaseId(int caseId) {
        this.caseId = caseId;
    }

    /**
     * Compares the given document id with caseId.
     */
    public boolean isDocument(final int documentId) {
        return this.caseId == documentId;
    }

    /**
     * The argument is discarded and no field changes. Whether there is no filter is computed from
     * the fields by isNoFilter.
     */
    public void setNoFilter(boolean noFilter) {
        // no-op
    }

    @Override
    public void setSearch(String search) {
        super.setSearch(search);
    }

    @Override
    public String getSearch() {
        return super.getSearch();
    }

    public int getTotalRecords() {
        return totalRecords;
    }

    public void setTotalRecords(int totalRecords) {
        this.totalRecords = totalRecords;
    }

    /**
     * Implements DocumentFolderFilterInput using the int folderId field. Zero means no folder, and
     * no folderId parameter is written.
     */
    @Override
    public int getFolderId() {
        return folderId;
    }

    @Override
    public void setFolderId(int folderId) {
        this.folderId = folderId;
    }

    public boolean isFolder(final int folderId) {
        return this.folderId == folderId;
    }

    public List<Integer> getFolderIds() {
        return folderIds;
    }

    public void setFolderIds(List<Integer> folderIds) {
        this.folderIds = folderIds;
    }


    public boolean isPanel(final int panelId) {
        return this.panelId == panelId;
    }

    public int getPanelId() {
        return panelId;
    }

    /**
     * Also stores the decimal text of the id in panelIdFilter, so setPanelId(7) makes
     * toFilterParams write both panelId=7 and panelIdFilter=7. setPanelId(0) writes no panelId but
     * still sets panelIdFilter to "0".
     */
    public void setPanelId(int panelId) {
        this.panelId = panelId;
        this.panelIdFilter = String.valueOf(panelId);
    }


    /**
     * Returns true only when workflow, attribute id, attribute value, responsible, folder, panel
     * and case are all unset. Text searches, archiveFilter, caseStatusFilter and the include flags
     * are not checked. A null argument throws NullPointerException.
     */
    public static boolean isNoFilter(CaseDataListInput caseDataListInput) {
        return caseDataListInput.workflowState <= 0 &&
                caseDataListInput.attributeId <= 0 &&
                caseDataListInput.attributeValue == null &&
                caseDataListInput.activeResponsibleId <= 0 &&
                caseDataListInput.folderId <= 0 &&
                caseDataListInput.panelId <= 0 &&
                caseDataListInput.caseId <= 0;
    }

    /**
     * Same test as isNoFilter except that panelId is not checked. A listing restricted only to a
     * panel still counts as unfiltered here.
     */
    public static boolean isPanelNoFilter(CaseDataListInput caseDataListInput) {
        return caseDataListInput.workflowState <= 0 &&
                caseDataListInput.attributeId <= 0 &&
                caseDataListInput.attributeValue == null &&
                caseDataListInput.activeResponsibleId <= 0 &&
                caseDataListInput.folderId <= 0 &&
                caseDataListInput.caseId <= 0;
    }

    /**
     * Builds on the map returned by the inherited toOrderParams and puts an entry for each set
     * criterion, each key prefixed with urlNamePrefix. The order of the puts does not matter
     * because every key is distinct.
     */
    @Override
    public Map<String, String> toFilterParams(final String urlNamePrefix) {
        final Map<String, String> params = toOrderParams(urlNamePrefix);
        if (workflowState > 0) {
            params.put(urlNamePrefix + WORKFLOW_PARAM_KEY, String.valueOf(workflowState));
        }
        // The id and value are written as a pair or not at all. An attribute id with no value is
        // dropped.
        if (attributeId > 0 && attributeValue != null) {
            params.put(urlNamePrefix + ATTRIBUTE_ID_PARAM_KEY, String.valueOf(attributeId));
            params.put(urlNamePrefix + ATTRIBUTE_VALUE_PARAM_KEY, attributeValue);
        }
        if (activeResponsibleId > 0) {
            params.put(urlNamePrefix + ASSIGN_ACTIVE_RESPONSIBLE_PARAM_KEY, String.valueOf(activeResponsibleId));
        }
        if (caseId > 0) {
            params.put(urlNamePrefix + CASE_ID_PARAM_KEY, String.valueOf(caseId));
        }
        if (folderId > 0) {
            params.put(urlNamePrefix + FOLDER_ID_PARAM_KEY, String.valueOf(folderId));
        }
        if (panelId > 0) {
            params.put(urlNamePrefix + PANEL_ID_PARAM_KEY, String.valueOf(panelId));
        }
        // This key is the literal "search" rather than a constant, and it carries the inherited
        // search text.
        if (!StringUtils.isEmpty(getSearch())) {
            params.put(urlNamePrefix + "search", getSearch());
        }
        if (!StringUtils.isEmpty(getSearchQueryText())) {
            params.put(urlNamePrefix + SEARCH_QUERY_TEXT_PARAM_KEY, getSearchQueryText());
        }

        if (!StringUtils.isEmpty(getCaseIdentifierSearch())) {
            params.put(urlNamePrefix + CASE_IDENTIFIER_SEARCH_PARAM_KEY, getCaseIdentifierSearch());
        }

        if (!StringUtils.isEmpty(getBasicTextSearch())) {
            params.put(urlNamePrefix + BASIC_TEXT_SEARCH_PARAM_KEY, getBasicTextSearch());
        }
        if (!StringUtils.isEmpty(getActiveAssigneeSearch())) {
            params.put(urlNamePrefix + ACTIVE_ASSIGNEE_SEARCH_PARAM_KEY, getActiveAssigneeSearch());
        }
        if (!StringUtils.isEmpty(getAssigneeSearch())) {
            params.put(urlNamePrefix + ASSIGNEE_SEARCH_PARAM_KEY, getAssigneeSearch());
        }
        // Only values above zero are written. The default show-only-non-archived value of 0
        // produces no entry.
        if (getArchiveFilter() > 0) {
            params.put(urlNamePrefix + ARCHIVE_FILTER_PARAM_KEY, String.valueOf(getArchiveFilter()));
        }

        // The check is against -1 only, so 0 and any other value are sent.
        if (getCaseStatusFilter() != -1) {
            params.put(urlNamePrefix + CASE_STATUS_FILTER_PARAM_KEY, String.valueOf(getCaseStatusFilter()));
        }
        // The panel filter text is written on its own, next to panelId. After
        // setPanelIdFilter("abc"), only this entry carries the panel and panelId keeps its earlier
        // value.
        if (!StringUtils.isEmpty(getPanelIdFilter())) {
            params.put(urlNamePrefix + PANEL_ID_FILTER_PARAM_KEY, String.valueOf(getPanelIdFilter()));
        }


        // This entry is written unconditionally as "true" or "false", so the returned map always
        // holds at least this key.
        params.put(urlNamePrefix + "list", String.valueOf(isList()));
        return params;
    }

    /**
     * Builds a new map with orderByField and orderByType, each only when it is non-null and
     * non-empty. toUrlParams does not call this method.
     */
    @Override
    public Map<String, String> toSortParams(final String urlNamePrefix) {
        final Map<String, String> params = new HashMap<>();
        if (getOrderByField() != null && getOrderByField().length() > 0) {
            params.put(urlNamePrefix + "orderByField", getOrderByField());
        }
        if (getOrderByType() != null && getOrderByType().length() > 0) {
            params.put(urlNamePrefix + "orderByType", getOrderByType());
        }
        return params;
    }

    /**
     * Filter entries are added first and paging entries second, so a paging entry with the same
     * key would replace the filter entry in the merged map.
     */
    @Override
    public Map<String, String> toUrlParams(final String urlNamePrefix) {
        final Map<String, String> urlParams = new HashMap<>();
        urlParams.putAll(toFilterParams(urlNamePrefix));
        urlParams.putAll(toPagingParams(urlNamePrefix));
        return urlParams;
    }

    public boolean isIncludeRemoteCases() {
        return includeRemoteCases;
    }

    public void setIncludeRemoteCases(boolean includeRemoteCases) {
        this.includeRemoteCases = includeRemoteCases;
    }

    public boolean isIncludeOnlyWritableCases() {
        return includeOnlyWritableCases;
    }

    public void setIncludeOnlyWritableCases(boolean includeOnlyWritableCases) {
        this.includeOnlyWritableCases = includeOnlyWritableCases;
    }

    public boolean isIncludeOnlyNonEmptyFolders() {
        return includeOnlyNonEmptyFolders;
    }

    public void setIncludeOnlyNonEmptyFolders(boolean includeOnlyNonEmptyFolders) {
        this.includeOnlyNonEmptyFolders = includeOnlyNonEmptyFolders;
    }

    public boolean isIncludeCases() {
        return includeCases;
    }

    public void setIncludeCases(boolean includeCases) {
        this.includeCases = includeCases;
    }


    public boolean isIncludeOnlyInReviewCases() {
        return includeOnlyInReviewCases;
    }

    public void setIncludeOnlyInReviewCases(boolean includeOnlyInReviewCases) {
        this.includeOnlyInReviewCases = includeOnlyInReviewCases;
    }

    @Override
    public boolean isEducation() {
        return education;
    }

    @Override
    public void setEducation(boolean education) {
        this.education = education;
    }

    public String getAssigneeSearch() {
        return assigneeSearch;
    }

    public void setAssigneeSearch(String assigneeSearch) {
        this.assigneeSearch = assigneeSearch;
    }

    public int getArchiveFilter() {
        return archiveFilter;
    }

    public void setArchiveFilter(int archiveFilter) {
        this.archiveFilter = archiveFilter;
    }

    public String getBasicTextSearch() {
        return basicTextSearch;
    }

    public void setBasicTextSearch(String basicTextSearch) {
        this.basicTextSearch = basicTextSearch;
    }

    public int getCaseStatusFilter() {
        return caseStatusFilter;
    }

    public void setCaseStatusFilter(int caseStatusFilter) {
        this.caseStatusFilter = caseStatusFilter;
    }

    public String getCaseIdentifierSearch() {
        return caseIdentifierSearch;
    }

    public void setCaseIdentifierSearch(String caseIdentifierSearch) {
        this.caseIdentifierSearch = caseIdentifierSearch;
    }

    public String getActiveAssigneeSearch() {
        return activeAssigneeSearch;
    }

    public void setActiveAssigneeSearch(String activeAssigneeSearch) {
        this.activeAssigneeSearch = activeAssigneeSearch;
    }

    public String getPanelIdFilter() {
        return panelIdFilter;
    }

    /**
     * Trims the text and, if it is non-empty, parses it into panelId. For example, " 12 " stores
     * "12" and sets panelId to 12. "abc" is stored as is, and the NumberFormatException is
     * swallowed so panelId keeps its old value. A null argument throws NullPointerException at
     * trim.
     */
    public void setPanelIdFilter(String panelIdFilter) {
        panelIdFilter = panelIdFilter.trim();
        if (!StringUtils.isEmpty(panelIdFilter)) {
            try {
                panelId = Integer.parseInt(panelIdFilter);
            } catch (NumberFormatException e) {
                // ignored
            }
        }
        this.panelIdFilter = panelIdFilter;
    }

    /**
     * Prints this class's fields but leaves out panelIdFilter and the inherited search and paging
     * state. archiveFilter is printed in quotes although it is an int.
     */
    @Override
    public String toString() {
        return "CaseDataListInput{" +
                "panelId=" + panelId +
                ", folderId=" + folderId +
                ", folderIds=" + folderIds +
                ", activeResponsibleId=" + activeResponsibleId +
                ", workflowState=" + workflowState +
                ", caseId=" + caseId +
                ", attributeId=" + attributeId +
                ", attributeTypeText=" + attributeTypeText +
                ", attributeValue='" + attributeValue + '\'' +
                ", includeCases=" + includeCases +
                ", includeOnlyWritableCases=" + includeOnlyWritableCases +
                ", includeOnlyNonEmptyFolders=" + includeOnlyNonEmptyFolders +
                ", includeRemoteCases=" + includeRemoteCases +
                ", includeOnlyInReviewCases=" + includeOnlyInReviewCases +
                ", insideFolderOnly=" + insideFolderOnly +
                ", education=" + education +
                ", totalRecords=" + totalRecords +
                ", caseIdentifierSearch='" + caseIdentifierSearch + '\'' +
                ", activeAssigneeSearch='" + activeAssigneeSearch + '\'' +
                ", assigneeSearch='" + assigneeSearch + '\'' +
                ", archiveFilter='" + archiveFilter + '\'' +
                ", basicTextSearch='" + basicTextSearch + '\'' +
                ", caseStatusFilter=" + caseStatusFilter +
                '}';
    }
}
