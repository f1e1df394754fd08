/*
 * Holds what a client asks of a paged list (page index and size, order field and direction, plain
 * and advanced search text, a search form and a parsed search query) and turns the paging, order
 * and search parts into URL query parameters. toPagingParams adds paging and search entries to the
 * map toOrderParams returns, and toUrlParams copies that result into a new map; every key starts
 * with the caller's prefix. Unset paging values (-1) and texts that StringUtils.isEmpty rejects
 * are left out. computeFirstResultIndex turns the 1-based page index into a result offset.
 */
package com.quatetix.mscope.ehpclient.data;

import com.quatetix.mscope.common.http.URLUtil;
import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.ehpclient.data.media.search.SearchDataForm;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AbstractDataListInput implements DataListInput, FilterDataInput {

    /**
     * Key names for the parameter maps; each is added after the caller's prefix, so prefix
     * "cases." with PAGE_INDEX_PARAM_KEY gives "cases.pageIndex".
     */
    public static final String PAGE_INDEX_PARAM_KEY = "pageIndex";
    public static final String PAGE_SIZE_PARAM_KEY = "pageSize";
    public static final String ORDERBY_FIELD_PARAM_KEY = "orderByField";
    public static final String ORDERBY_TYPE_PARAM_KEY = "orderByType";
    public static final String SEARCH_KEY = "search";
    public static final String SEARCH_LIST_KEY = "list";
    public static final String ADVANCED_SEARCH_KEY = "searchPermQuery";

    /**
     * A value of -1 means not set: toPagingParams leaves the matching parameter out, and
     * computeFirstResultIndex treats an unset index as offset 0.
     */
    private int pageIndex = -1;
    private int pageSize = -1;
    private String orderByField;
    private String orderByType;
    /**
     * Arrays.asList gives a fixed-size list, so adding to or removing from the returned list
     * throws UnsupportedOperationException; replace it with setResultDisplayPerPage instead.
     */
    private List<Integer> resultDisplayPerPage = Arrays.asList(20, 50, 100, 500, 1000);
    private SearchDataForm searchForm = new SearchDataForm();
    private String searchPermQuery;
    private boolean manageCriteria = false;
    private String search;
    private String basicSearchValue;
    private String searchQueryText;
    private DataSearchQuery searchQuery;

    private boolean loadFilters = true;

    public AbstractDataListInput() {
    }

    /**
     * Copies only page index, page size and ordering; search text, search form, advanced query and
     * loadFilters keep their defaults.
     */
    public AbstractDataListInput(DataListInput dataListInput) {
        pageIndex = dataListInput.getPageIndex();
        pageSize = dataListInput.getPageSize();
        orderByField = dataListInput.getOrderByField();
        orderByType = dataListInput.getOrderByType();
    }

    public AbstractDataListInput(int pageIndex, int pageSize) {
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }

    @Override
    public int getPageIndex() {
        return pageIndex;
    }

    @Override
    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    @Override
    public int getPageSize() {
        return pageSize;
    }

    @Override
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    @Override
    public String getOrderByField() {
        return orderByField;
    }

    @Override
    public void setOrderByField(String orderByField) {
        this.orderByField = orderByField;
    }

    @Override
    public String getOrderByType() {
        return orderByType;
    }

    @Override
    public void setOrderByType(String orderByType) {
        this.orderByType = orderByType;
    }

    public void setSubset(boolean s) {
    }

    @Override
    public String getSearch() {
        return search;
    }

    public void setSearch(String search) {
        this.search = search;
    }

    public void setOrdering(boolean s) {
    }

    @Override
    public boolean isLoadFilters() {
        return loadFilters;
    }

    public void setLoadFilters(boolean loadFilters) {
        this.loadFilters = loadFilters;
    }

    public List<Integer> getResultDisplayPerPage() {
        return resultDisplayPerPage;
    }

    public void setResultDisplayPerPage(List<Integer> resultDisplayPerPage) {
        this.resultDisplayPerPage = resultDisplayPerPage;
    }

    /**
     * @return The index of the first result of the current page.
     */
    public int computeFirstResultIndex() {
        // Page indexes count from 1. Index 3 with size 20 gives 40, and index 1 gives 0. An index
        // of 0 or -1 (unset) gives 0.
        return getPageIndex() <= 0 ? 0 : (getPageIndex() - 1) * getPageSize();
    }

    /**
     * Builds the paging parameters of the DataListInput.
     *
     * @param urlNamePrefix An optional prefix to be applied to each of the query parameters.
     * @return A key-value map that holds the paging parameters.
     */
    public Map<String, String> toPagingParams(String urlNamePrefix) {
        // Starting from the ordering map means the paging map already holds orderByField and
        // orderByType when they are set.
        Map<String, String> params = toOrderParams(urlNamePrefix);
        // Only -1 is left out; any other value, including 0, is written as its decimal text.
        if (pageIndex != -1) {
            params.put(urlNamePrefix + PAGE_INDEX_PARAM_KEY, String.valueOf(pageIndex));
        }
        if (pageSize != -1) {
            params.put(urlNamePrefix + PAGE_SIZE_PARAM_KEY, String.valueOf(pageSize));
        }
        // Both search texts are URL-encoded through URLUtil before they are stored; if encoding
        // throws UnsupportedEncodingException the raw text is stored instead, so the map gets a
        // value either way.
        if (!StringUtils.isEmpty(searchPermQuery)) {
            try {
                params.put(urlNamePrefix + ADVANCED_SEARCH_KEY, URLUtil.encodeString(searchPermQuery));
            } catch (UnsupportedEncodingException e) {
                params.put(urlNamePrefix + ADVANCED_SEARCH_KEY, searchPermQuery);
            }
        }
        if (!StringUtils.isEmpty(search)) {
            try {
                params.put(urlNamePrefix + SEARCH_KEY, URLUtil.encodeString(search));
            } catch (UnsupportedEncodingException e) {
                params.put(urlNamePrefix + SEARCH_KEY, search);
            }
        }
        return params;
    }

    @Override
    public SearchDataForm getSearchForm() {
        return searchForm;
    }

    public void setSearchForm(SearchDataForm searchForm) {
        this.searchForm = searchForm;
    }

    public String getSearchPermQuery() {
        return searchPermQuery;
    }

    public void setSearchPermQuery(String searchPermQuery) {
        this.searchPermQuery = searchPermQuery;
    }

    /**
     * True only when a form is present and it has at least one search operation and at least one
     * search input.
     */
    public boolean isSearchInitialized() {
        return searchForm != null && !searchForm.getSearchOperations().isEmpty() && !searchForm.getSearchDataInputs().isEmpty();
    }

    /**
     * An advanced query string is enough on its own; otherwise the form must report advanced mode
     * or hold valid criteria. A null form with no query string gives false.
     */
    public boolean isAdvancedSearch() {
        return !StringUtils.isEmpty(searchPermQuery) || (searchForm != null && (searchForm.isAdvancedSearch() || searchForm.containsValidSearchCriteria()));
    }

    public boolean isManageCriteria() {
        return manageCriteria;
    }

    public void setManageCriteria(boolean manageCriteria) {
        this.manageCriteria = manageCriteria;
    }

    /**
     * Builds the ordering parameters of the DataListInput.
     *
     * @param urlNamePrefix An optional prefix to be applied to each of the query parameters.
     * @return A key-value map that holds the ordering parameters.
     */
    public Map<String, String> toOrderParams(String urlNamePrefix) {
        // A new map on each call, so callers can add to it without changing this object.
        Map<String, String> params = new HashMap<>();
        // Pass an empty prefix for bare keys; a null prefix is joined as the text "null", so
        // "nullorderByField" would be the key.
        if (!StringUtils.isEmpty(orderByField)) {
            params.put(urlNamePrefix + ORDERBY_FIELD_PARAM_KEY, orderByField);
        }
        if (!StringUtils.isEmpty(orderByType)) {
            params.put(urlNamePrefix + ORDERBY_TYPE_PARAM_KEY, orderByType);
        }
        return params;
    }

    /**
     * Builds the parameters of the DataListInput.
     *
     * @param urlNamePrefix An optional prefix to be applied to each of the query parameters.
     * @return A key-value map that holds the parameters.
     */
    public Map<String, String> toUrlParams(String urlNamePrefix) {
        // Copies the paging map into a new one; the result holds the ordering, paging and search
        // parameters.
        Map<String, String> urlParams = new HashMap<>();
        urlParams.putAll(toPagingParams(urlNamePrefix));
        return urlParams;
    }

    /**
     * Shows all results on a single page.
     */
    public void forceDisplayAll() {
        // Page 1 with size Integer.MAX_VALUE makes computeFirstResultIndex return 0 and puts every
        // result on one page.
        setPageIndex(1);
        setPageSize(Integer.MAX_VALUE);
    }

    public void setAdvancedSearch(boolean advanced) {
    }

    public void setSearchInitialized(boolean searchInitialized) {
    }

    public String getBasicSearchValue() {
        return basicSearchValue;
    }

    public void setBasicSearchValue(String basicSearchValue) {
        this.basicSearchValue = basicSearchValue;
    }

    /**
     * Returns a new empty map on each call, so the filter side adds no URL parameters here.
     */
    @Override
    public Map<String, String> toFilterParams(String urlNamePrefix) {
        return new HashMap<>();
    }

    @Override
    public String getSearchQueryText() {
        return searchQueryText;
    }

    @Override
    public void setSearchQueryText(String searchQueryText) {
        this.searchQueryText = searchQueryText;
    }

    public DataSearchQuery getSearchQuery() {
        return searchQuery;
    }

    public void setSearchQuery(DataSearchQuery searchQuery) {
        this.searchQuery = searchQuery;
    }

    /**
     * Shows paging, ordering and plain search only; the search form, advanced query and parsed
     * query are not printed.
     */
    @Override
    public String toString() {
        return "AbstractDataListInput{" +
                "pageIndex=" + pageIndex +
                ", pageSize=" + pageSize +
                ", orderByField='" + orderByField + '\'' +
                ", orderByType='" + orderByType + '\'' +
                ", search='" + search + '\'' +
                '}';
    }
}
