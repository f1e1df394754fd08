/*
 * Gathers the rows of a media search query (SearchDataInput) together with the option lists the
 * form offers for fields, operations and mux values. It also holds the selected field names, the
 * allowed operations and a dirty flag. update copies the option lists, selected fields, allowed
 * operations and dirty flag from another form, but leaves the search rows and searchDataId
 * untouched. containsValidSearchCriteria and isAdvancedSearch scan the rows and treat -1 as
 * "nothing chosen", which matches the defaults from SearchDataInput's no-argument constructor. The
 * setters for id, initialized and advanced search store nothing.
 */
package com.quatetix.mscope.ehpclient.data.media.search;

import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.ehpclient.data.Data;
import com.quatetix.mscope.ehpclient.data.DataForm;

import java.util.ArrayList;
import java.util.List;

/**
 * Defines a form for querying media
 */
public class SearchDataForm implements Data, DataForm {

    private List<SearchDataInput> searchDataInputs = new ArrayList<SearchDataInput>();
    private List<SearchDataReference> searchFields = new ArrayList<SearchDataReference>();
    private List<SearchDataReference> searchOperations = new ArrayList<SearchDataReference>();
    private List<SearchDataReference> searchMux = new ArrayList<SearchDataReference>();
    private List<SearchDataInput> allowedOperations = new ArrayList<SearchDataInput>();
    private Integer searchDataId;
    private List<String> selectedSearchFields = new ArrayList<String>();

    /**
     * Changed only through setDirty, including when update copies it from another form.
     */
    private boolean dirty = false;

    @Override
    public Integer getId() {
        return null;
    }

    public void setId(final Integer id) {
        
    }

    public List<SearchDataInput> getSearchDataInputs() {
        return searchDataInputs;
    }

    public void setSearchDataInputs(List<SearchDataInput> searchDataInput) {
        this.searchDataInputs = searchDataInput;
    }

    public List<SearchDataReference> getSearchFields() {
        return searchFields;
    }

    public void setSearchFields(List<SearchDataReference> searchFields) {
        this.searchFields = searchFields;
    }

    public void addSearchDataInput(SearchDataInput searchDataInput) {
        searchDataInputs.add(searchDataInput);
    }

    public List<SearchDataReference> getSearchOperations() {
        return searchOperations;
    }

    public void setSearchOperations(List<SearchDataReference> searchOperations) {
        this.searchOperations = searchOperations;
    }

    public List<SearchDataReference> getSearchMux() {
        return searchMux;
    }

    public void setSearchMux(List<SearchDataReference> searchMux) {
        this.searchMux = searchMux;
    }

    public List<String> getSelectedSearchFields() {
        return selectedSearchFields;
    }

    public void setSelectedSearchFields(List<String> selectedSearchFields) {
        this.selectedSearchFields = selectedSearchFields;
    }
    
    /**
     * The setters store the source's list references, not copies, so both forms then share the
     * same lists and a change made through one shows in the other.
     */
    public void update(SearchDataForm _searchDataForm) {
        setSearchFields(_searchDataForm.getSearchFields());
        setSearchOperations(_searchDataForm.getSearchOperations());
        setSearchMux(_searchDataForm.getSearchMux());
        setSelectedSearchFields(_searchDataForm.getSelectedSearchFields());
        setAllowedOperations(_searchDataForm.getAllowedOperations());
        setDirty(_searchDataForm.isDirty());
    }


    public Integer getSearchDataId() {
        return searchDataId;
    }

    public void setSearchDataId(Integer searchDataId) {
        this.searchDataId = searchDataId;
    }

    public List<SearchDataInput> getAllowedOperations() {
        return allowedOperations;
    }

    public void setAllowedOperations(List<SearchDataInput> allowedOperations) {
        this.allowedOperations = allowedOperations;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    /**
     * True once searchOperations holds at least one entry; an empty operations list reads as not
     * initialized, whatever the other lists hold.
     */
    public boolean isInitialized() {
        return !searchOperations.isEmpty() && !searchOperations.isEmpty();
    }
    
    public void setInitialized(boolean internal) {
        
    }

    /**
     * Returns true at the first row that has a chosen field, a chosen operation and a value that
     * StringUtils.isEmpty does not judge empty. Rows still at the -1 defaults are passed over, and
     * an empty row list gives false. A row whose field or operation is null throws
     * NullPointerException when it is unboxed.
     */
    public boolean containsValidSearchCriteria() {

        for (SearchDataInput searchDataInput : searchDataInputs) {
            Integer searchField = searchDataInput.getSearchField();
            Integer searchOperation = searchDataInput.getSearchOperation();
            String searchValue = searchDataInput.getSearchValue();
            if (searchField.intValue() != -1 && searchOperation.intValue() != -1
                    && !StringUtils.isEmpty(searchValue)) {
                return true;
            }

        }
        return false;

    }

    /**
     * Counts the condition rows, meaning rows whose mux is null or -1, and reports advanced search
     * only when there is more than one. Example: rows with mux -1, 1, -1 give two conditions, so
     * true. One condition row with any number of mux rows gives false.
     */
    public boolean isAdvancedSearch() {
        int singleConditions = 0;
        for (SearchDataInput searchDataInput : searchDataInputs) {
            boolean muxRule = searchDataInput.getMux() != null && searchDataInput.getMux().intValue() != -1;
            if (!muxRule) {
                singleConditions++;
            }
        }
        return singleConditions > 1;
    }

    public void setAdvancedSearch(boolean advancedSearch) {
        
    }

    /**
     * A default row from SearchDataInput() has mux -1, so it counts as a condition row, not a mux
     * row.
     */
    public boolean isMuxRule(SearchDataInput input) {
        return input.getMux() != null && input.getMux().intValue() != -1;
    }

    /**
     * Decided by the mux of the given row: 1 means AND. A null mux gives false.
     */
    public boolean isMuxAND(SearchDataInput input) {
        return input.getMux() != null && input.getMux().intValue() == 1;
    }

    /**
     * Mux value 2 means OR, as 1 means AND in isMuxAND; any other value, including -1 and null,
     * gives false.
     */
    public boolean isMuxOR(SearchDataInput input) {
        return input.getMux() != null && input.getMux().intValue() == 2;
    }

}
