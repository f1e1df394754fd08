package com.quatetix.mscope.ehpclient.data.media.search;

import com.quatetix.mscope.ehpclient.data.AbstractDataListInput;
import com.quatetix.mscope.ehpclient.data.DataListInput;

/**
 * The form for media searching.
 */
public class SearchCriteria extends AbstractDataListInput {
    /**
     * The search entity type none (can be used when the api supports only media entity type).
     */
    public static final int SEARCH_NONE = -1;
    /**
     * The search entity type used when searching all entities types.
     */
    public static final int SEARCH_ALL = 0;
    /**
     * The search entity type used when searching only media entities.
     */
    public static final int SEARCH_MEDIA = 1;
    /**
     * The search entity type used when searching only cases entities.
     */
    public static final int SEARCH_CASE = 2;
    /**
     * The search entity type used when searching only research media entities.
     */
    public static final int SEARCH_RESEARCH_MEDIA = 3;
    /**
     * The search entity type used when searching only attribute value entities.
     */
    public static final int SEARCH_ATTRIBUTE_VALUE = 4;
    /**
     * The search entity type used when searching only project entities.
     */
    public static final int SEARCH_PROJECT = 5;
    /**
     * The application id.
     */
    private int applicationId;
    /**
     * The search entity type can be:
     *  -1 - none (can be used when the api supports only media entity type)
     *  0 - all entities
     *  1 - media entities
     *  2 - case entities
     *  3 - research media entities
     *  4 - attribute value entities
     *  5 - project entities
     */
    private Integer searchEntityType;

    /**
     * The search value.
     */
    private String searchValue;

    /**
     * The id of the search directory.
     */
    private int folderId;

    /**
     * Unapproved search flag.
     */
    private boolean unapproved;

    /**
     * Education and research search flags.
     **/
    private boolean education;
    private boolean research;

    /**
     * Key for storing the list in the request attributes.
     */
    public static final String LIST_KEY = "dataListInput.list";

    /**
     * Only this constructor attaches a new SearchDataForm. The other constructors leave the search
     * form to AbstractDataListInput.
     */
    public SearchCriteria() {
        setSearchForm(new SearchDataForm());
    }

    public SearchCriteria(DataListInput dataListInput) {
        super(dataListInput);
    }

    /**
     * folderId stays 0 and the search flags stay false. list stays true from its initializer.
     */
    public SearchCriteria(final int applicationId, final Integer searchEntityType, final String value) {
        super();
        this.applicationId = applicationId;
        this.searchEntityType = searchEntityType;
        this.searchValue = value;
    }

    /**
     * List flag, <code>true</code> by default.
     */
    private boolean list = true;

    /**
     * @return the list flag
     */
    public boolean isList() {
        return list;
    }

    /**
     * @param list the list flag to set
     */
    public void setList(final boolean list) {
        this.list = list;
    }

    /**
     * @return the unapproved
     */
    public boolean isUnapproved() {
        return unapproved;
    }

    /**
     * @param unapproved the unapproved to set
     */
    public void setUnapproved(final boolean unapproved) {
        this.unapproved = unapproved;
    }

    public boolean isEducation() {
        return education;
    }

    public void setEducation(boolean education) {
        this.education = education;
    }

    public boolean isResearch() {
        return research;
    }

    public void setResearch(boolean research) {
        this.research = research;
    }

    public String getSearchValue() {
        return searchValue;
    }

    public void setSearchValue(String searchValue) {
        this.searchValue = searchValue;
    }

    /**
     * Null unless set by the three-argument constructor or the setter. Values follow the SEARCH_*
     * constants, -1 to 5.
     */
    public Integer getSearchEntityType() {
        return searchEntityType;
    }

    public void setSearchEntityType(Integer searchEntityType) {
        this.searchEntityType = searchEntityType;
    }

    public int getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(int applicationId) {
        this.applicationId = applicationId;
    }

    /**
     * 0 until a folder is set.
     */
    public int getFolderId() {
        return folderId;
    }

    public void setFolderId(int folderId) {
        this.folderId = folderId;
    }

}
