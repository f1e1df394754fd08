/*
 * One row of a media search form: a field, an operation, a value with its input type and field
 * name, an indent, a mux value that links rows, and a numbers-only flag. The no-argument
 * constructor sets the defaults the form relies on: -1 for field, operation and mux, meaning
 * nothing chosen, 0 for id and indent, 2 for input type, and empty strings. The shorter
 * constructors call it first and then overwrite a few fields. The two full constructors assign
 * every field directly without it.
 */
package com.quatetix.mscope.ehpclient.data.media.search;

public class SearchDataInput {
    private Integer id;
    private Integer mux;
    private Integer indent;
    private Integer searchField;
    private Integer searchOperation;
    private Integer searchInputType;
    private String searchValue;
    private String searchFieldName;
    private boolean allowNumbersOnly;

    public SearchDataInput(Integer id, Integer indent) {
        this();
        this.id = id;
        this.indent = indent;
    }

    /**
     * Builds a row carrying only a mux value. SearchDataForm treats it as a mux row unless the
     * value is null or -1, for example 1 for AND or 2 for OR.
     */
    public SearchDataInput(Integer mux) {
        this();
        this.mux = mux;
    }

    public SearchDataInput(Integer id, String searchFieldName, Integer searchInputType) {
        this();
        this.id = id;
        this.searchFieldName = searchFieldName;
        this.searchInputType = searchInputType;
    }

    /**
     * Does not call this(), so each field takes exactly the passed value, nulls included, and
     * allowNumbersOnly stays false by Java default. A null field or operation passed here makes
     * SearchDataForm.containsValidSearchCriteria throw when it unboxes them.
     */
    public SearchDataInput(Integer id, Integer indent, Integer searchField, Integer searchOperation,
            Integer searchInputType, String searchValue, String searchFieldName, Integer mux) {
        this.id = id;
        this.indent = indent;
        this.searchField = searchField;
        this.searchOperation = searchOperation;
        this.searchInputType = searchInputType;
        this.searchValue = searchValue;
        this.searchFieldName = searchFieldName;
        this.mux = mux;
    }

    /**
     * Matches the constructor above but also sets allowNumbersOnly.
     */
    public SearchDataInput(Integer id, Integer indent, Integer searchField, Integer searchOperation,
            Integer searchInputType, String searchValue, String searchFieldName,  Integer mux,
            boolean allowNumbersOnly) {
        this.id = id;
        this.indent = indent;
        this.searchField = searchField;
        this.searchOperation = searchOperation;
        this.searchInputType = searchInputType;
        this.searchValue = searchValue;
        this.searchFieldName = searchFieldName;
        this.mux = mux;
        this.allowNumbersOnly = allowNumbersOnly;
    }

    /**
     * Leaves the operation at -1, so the row does not count as valid criteria until
     * setSearchOperation gives it a chosen operation.
     */
    public SearchDataInput(Integer searchField, boolean allowNumbersOnly) {
        this();
        this.searchField = searchField;
        this.allowNumbersOnly = allowNumbersOnly;
    }

    /**
     * SearchDataForm compares field, operation and mux against exactly -1 to tell an unset row
     * from a chosen one.
     */
    public SearchDataInput() {
        this.id = 0;
        this.searchField = -1;
        this.searchOperation = -1;
        this.searchInputType = 2;
        this.indent = 0;
        this.mux = -1;
        this.searchValue = "";
        this.searchFieldName = "";
        this.allowNumbersOnly = false;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getSearchField() {
        return searchField;
    }

    public void setSearchField(Integer searchField) {
        this.searchField = searchField;
    }

    public Integer getSearchOperation() {
        return searchOperation;
    }

    public void setSearchOperation(Integer searchOperation) {
        this.searchOperation = searchOperation;
    }

    public String getSearchValue() {
        return searchValue;
    }

    public void setSearchValue(String searchValue) {
        this.searchValue = searchValue;
    }

    public Integer getIndent() {
        return indent;
    }

    public void setIndent(Integer indent) {
        this.indent = indent;
    }

    public Integer getMux() {
        return mux;
    }

    public void setMux(Integer mux) {
        this.mux = mux;
    }

    public String getSearchFieldName() {
        return searchFieldName;
    }

    public void setSearchFieldName(String searchFieldName) {
        this.searchFieldName = searchFieldName;
    }

    public Integer getSearchInputType() {
        return searchInputType;
    }

    public void setSearchInputType(Integer searchInputType) {
        this.searchInputType = searchInputType;
    }

    public boolean isAllowNumbersOnly() {
        return allowNumbersOnly;
    }

    public void setAllowNumbersOnly(boolean allowNumbersOnly) {
        this.allowNumbersOnly = allowNumbersOnly;
    }

    @Override
    public String toString() {
        // Lists every field in a fixed order and ends with CR LF, so several rows concatenated
        // print one row per line.
        return String
                .format("Id: %s, Tndent: %s, SearchField: %s, SearchOperation: %s, SearchInputType: %s, SearchValue: %s, SearchFieldName: %s, Mux: %s, AllowNumbersOnly: %s \r\n",
                        id, indent, searchField, searchOperation, searchInputType, searchValue, searchFieldName, mux,
                        allowNumbersOnly);
    }
}
