/*
 * Holds the state a paged list view needs besides its rows: page index and size, total item count,
 * references for first, previous, next, last and page-size links, item range, first and last page
 * flags, hidden UI elements, granted permissions, visible column refs, filters, a search flag and
 * warning messages. It implements Paging itself, so getPaging returns this object and setPaging
 * copies only page size and index from another Paging. Permissions and hidden elements are string
 * sets checked by membership, and the instance parameter name is fixed.
 */
package com.quatetix.mscope.ehpclient.data;

import com.quatetix.mscope.ehpclient.utilities.Paging;
import com.quatetix.mscope.ehpclient.utilities.PagingReference;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Each field is a plain value set by callers; nothing here derives the references, item indexes or
 * first and last page flags from count, page index and page size, so whoever fills one must keep
 * them consistent.
 */
public class AbstractDataList implements DataList, Paging {

    public static final String DEFAULT_PARAM_NAME = "id";

    /**
     * A value of -1 marks page index, page size and default page size as not yet set.
     */
    private int pageIndex = -1;
    private int pageSize = -1;
    private int defaultPageSize = -1;
    private String basicPageAction;
    private String pageAction;

    // Number of items available
    private long count;
    /**
     * Starts as null, unlike the collections below, which start empty.
     */
    private List<PagingReference> pageReferences;

    private String firstPageReference;
    private String previousPageReference;
    private String nextPageReference;
    private String lastPageReference;
    private String multiplePageReference;
    private String onePageReference;
    // First and last item index
    private int firstItemIndex;
    private int lastItemIndex;

    private boolean lastPage;
    private boolean firstPage;

    /**
     * Names of UI elements to hide; any name not in this set counts as shown, so an empty set
     * shows everything.
     */
    private Set<String> hideUIElements = new HashSet<>();
    /**
     * Permission names granted for this list; isAllowedTo answers by membership, and allow and
     * deny add and remove names, so repeating either call has no further effect.
     */
    private Set<String> permissions = new HashSet<>();
    /**
     * Starts empty, so hideColumnRefs has nothing to remove until a caller fills or replaces this
     * list.
     */
    private List<String> columnRefs = new ArrayList<>();
    private FilterDataList filters;
    protected boolean searchEnabled;
    private String refreshFormData;
    private boolean useStandaloneLink;

    /**
     * Protected, like searchEnabled, so subclasses in other packages can read and set it without
     * the accessors.
     */
    protected boolean showLastViewNotifification = false;

    @Override
    public FilterDataList getFilters() {
        return filters;
    }

    @Override
    public void setFilters(FilterDataList filters) {
        this.filters = filters;
    }

    /**
     * Starts as an empty list; getWarningMessages returns it directly, so callers add messages to
     * it in place.
     */
    private List<Message> warningMessages = new ArrayList<>();

    public List<Message> getWarningMessages() {
        return warningMessages;
    }

    public void setWarningMessages(List<Message> warningMessages) {
        this.warningMessages = warningMessages;
    }

    public List<String> getColumnRefs() {
        return columnRefs;
    }

    public void setColumnRefs(List<String> columnRefs) {
        this.columnRefs = columnRefs;
    }

    /**
     * removeAll drops every copy of each given ref, not just the first, and ignores refs that are
     * not present.
     */
    public void hideColumnRefs(String... columnRefs) {
        this.columnRefs.removeAll(Arrays.asList(columnRefs));
    }

    public Set<String> getHideUIElements() {
        return hideUIElements;
    }

    public void hideUIElements(String... uiElementNames) {
        hideUIElements.addAll(Arrays.asList(uiElementNames));
    }

    /**
     * Removing a name that is not hidden does nothing.
     */
    public void showUIElements(String... uiElementNames) {
        for (String uiElementName : uiElementNames) {
            hideUIElements.remove(uiElementName);
        }
    }

    /**
     * Replaces the set outright; isShowUIElement, hideUIElements and showUIElements then work on
     * the given set, so passing null makes them throw NullPointerException.
     */
    public void setHideUIElements(Set<String> hideUIElements) {
        this.hideUIElements = hideUIElements;
    }

    public boolean isShowUIElement(String uiElementName) {
        return !hideUIElements.contains(uiElementName);
    }

    @Override
    public long getCount() {
        return count;
    }

    @Override
    public void setCount(long count) {
        this.count = count;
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

    /**
     * Copies only page size and index; count, default page size and the navigation references stay
     * as they were.
     */
    @Override
    public void setPaging(Paging paging) {
        pageSize = paging.getPageSize();
        pageIndex = paging.getPageIndex();
    }

    /**
     * Returns this object, so paging changes made through the result change this list.
     */
    @Override
    public Paging getPaging() {
        return this;
    }

    public List<PagingReference> getPageReferences() {
        return pageReferences;
    }

    public void setPageReferences(List<PagingReference> pageReferences) {
        this.pageReferences = pageReferences;
    }

    public String getFirstPageReference() {
        return firstPageReference;
    }

    public void setFirstPageReference(String firstPageReference) {
        this.firstPageReference = firstPageReference;
    }

    public String getPreviousPageReference() {
        return previousPageReference;
    }

    public void setPreviousPageReference(String previousPageReference) {
        this.previousPageReference = previousPageReference;
    }

    public String getNextPageReference() {
        return nextPageReference;
    }

    public void setNextPageReference(String nextPageReference) {
        this.nextPageReference = nextPageReference;
    }

    public String getLastPageReference() {
        return lastPageReference;
    }

    public void setLastPageReference(String lastPageReference) {
        this.lastPageReference = lastPageReference;
    }

    public int getFirstItemIndex() {
        return firstItemIndex;
    }

    public void setFirstItemIndex(int firstItemIndex) {
        this.firstItemIndex = firstItemIndex;
    }

    public int getLastItemIndex() {
        return lastItemIndex;
    }

    public void setLastItemIndex(int lastItemIndex) {
        this.lastItemIndex = lastItemIndex;
    }

    public boolean isLastPage() {
        return lastPage;
    }

    public void setLastPage(boolean lastPage) {
        this.lastPage = lastPage;
    }

    public boolean isFirstPage() {
        return firstPage;
    }

    public void setFirstPage(boolean firstPage) {
        this.firstPage = firstPage;
    }

    public String getMultiplePageReference() {
        return multiplePageReference;
    }

    public void setMultiplePageReference(String multiplePageReference) {
        this.multiplePageReference = multiplePageReference;
    }

    public String getOnePageReference() {
        return onePageReference;
    }

    public void setOnePageReference(String onePageReference) {
        this.onePageReference = onePageReference;
    }

    public int getDefaultPageSize() {
        return defaultPageSize;
    }

    @Override
    public void setDefaultPageSize(int defaultPageSize) {
        this.defaultPageSize = defaultPageSize;
    }

    public String getBasicPageAction() {
        return basicPageAction;
    }

    public void setBasicPageAction(String basicPageAction) {
        this.basicPageAction = basicPageAction;
    }

    public String getPageAction() {
        return pageAction;
    }

    public void setPageAction(String pageAction) {
        this.pageAction = pageAction;
    }

    public boolean isShowLastViewNotifification() {
        return showLastViewNotifification;
    }

    public void setShowLastViewNotifification(boolean showLastViewNotifification) {
        this.showLastViewNotifification = showLastViewNotifification;
    }

    public boolean isAllowedTo(String permission) {
        return permissions.contains(permission);
    }

    public void allow(String permission) {
        permissions.add(permission);
    }

    public void deny(String permission) {
        permissions.remove(permission);
    }

    public Set<String> getPermissions() {
        return permissions;
    }

    /**
     * Replaces the permission set with the given one, which is used directly, so later allow and
     * deny calls change that same set.
     */
    public void setPermissions(Set<String> permissions) {
        this.permissions = permissions;
    }

    @Override
    public boolean isSearchEnabled() {
        return searchEnabled;
    }

    @Override
    public void setSearchEnabled(boolean searchEnabled) {
        this.searchEnabled = searchEnabled;
    }

    public String getRefreshFormData() {
        return refreshFormData;
    }

    public void setRefreshFormData(String refreshFormData) {
        this.refreshFormData = refreshFormData;
    }

    public boolean isUseStandaloneLink() {
        return useStandaloneLink;
    }

    public void setUseStandaloneLink(boolean useStandaloneLink) {
        this.useStandaloneLink = useStandaloneLink;
    }

    /**
     * @return The param name to use when specifying the instance.
     */
    @Override
    public String getParamName() {
        return DEFAULT_PARAM_NAME;
    }

    /**
     * The param name is fixed; the given value is ignored.
     *
     * @param paramName The name of the param.
     */
    public void setParamName(String paramName) {
        // Do nothing.
    }

}
