/*
 * Carries one list view's data, generic over the item type D: the items together with the columns,
 * three groups of actions, the filters and the search form that go with them, plus references to
 * the application and to a parent record with its view name. Every member stores or returns a
 * field as given, except getAttributeTemplateId, which in this class always returns null. The five
 * collections start as empty ArrayLists, so their getters return non-null values until a setter
 * stores null.
 */
package com.quatetix.mscope.ehpclient.data;

import java.util.ArrayList;
import java.util.Collection;

public class BaseDataList<D extends Data> extends AbstractDataList {

    private String name;
    private DataReference applicationRef;
    private DataReference parentRef;
    /**
     * parent holds a resolved Data object while parentRef holds only a DataReference, and nothing
     * in this class keeps the two in step.
     */
    private Data parent;
    private String parentView;
    /**
     * The setters for this and the other collections keep the caller's collection itself, not a
     * copy, so a change made through either reference is seen by both.
     */
    private Collection<DataListColumn> columns = new ArrayList<>();
    private Collection<DataListAction> mainActions = new ArrayList<>();
    private Collection<DataListAction> actions = new ArrayList<>();
    private Collection<DataListAction> bulkActions = new ArrayList<>();
    private Collection<D> items = new ArrayList<>();
    private FilterDataList filters;
    private DataSearchForm searchForm;


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public DataReference getApplicationRef() {
        return applicationRef;
    }

    public void setApplicationRef(DataReference applicationRef) {
        this.applicationRef = applicationRef;
    }

    public DataReference getParentRef() {
        return parentRef;
    }

    public void setParentRef(DataReference parentRef) {
        this.parentRef = parentRef;
    }

    public Data getParent() {
        return parent;
    }

    public void setParent(Data parent) {
        this.parent = parent;
    }

    public String getParentView() {
        return parentView;
    }

    public void setParentView(String parentView) {
        this.parentView = parentView;
    }

    public Collection<DataListColumn> getColumns() {
        return columns;
    }

    public void setColumns(Collection<DataListColumn> columns) {
        this.columns = columns;
    }

    public Collection<DataListAction> getMainActions() {
        return mainActions;
    }

    public void setMainActions(Collection<DataListAction> mainActions) {
        this.mainActions = mainActions;
    }

    public Collection<DataListAction> getActions() {
        return actions;
    }

    public void setActions(Collection<DataListAction> actions) {
        this.actions = actions;
    }

    public Collection<DataListAction> getBulkActions() {
        return bulkActions;
    }

    public void setBulkActions(Collection<DataListAction> bulkActions) {
        this.bulkActions = bulkActions;
    }

    public Collection<D> getItems() {
        return items;
    }

    public void setItems(Collection<D> items) {
        this.items = items;
    }

    @Override
    public FilterDataList getFilters() {
        return filters;
    }

    @Override
    public void setFilters(FilterDataList filters) {
        this.filters = filters;
    }

    public DataSearchForm getSearchForm() {
        return searchForm;
    }

    public void setSearchForm(DataSearchForm searchForm) {
        this.searchForm = searchForm;
    }

    /**
     * Always null here; a subclass can override it to supply an id.
     */
    public Integer getAttributeTemplateId() {
        return null;
    }

}
