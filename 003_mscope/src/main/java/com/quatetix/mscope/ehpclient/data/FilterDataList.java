/*
 * Holds the filter entries for a view, the currently chosen entry, and two display flags: whether
 * to show the current filter and whether folder creation is allowed. The two-argument constructor
 * marks the instance loaded when it receives a non-null list, and getFilters hands out a read-only
 * view of that list.
 */
package com.quatetix.mscope.ehpclient.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This class is used as the wrapper class for Filtered {@link List} of
 * {@link FilterData} collection
 *
 */
public class FilterDataList {

	/**
	 * Turned on only by the two-argument constructor with a non-null list or by setLoaded;
	 * setFilters leaves it unchanged.
	 */
	private boolean loaded = false;
	private List<FilterData> filters = new ArrayList<FilterData>();
	private FilterData currentFilter;
	private boolean showCurrentFilter = true;
	private boolean allowedToCreateFolder = false;

	public FilterDataList() {
		super();
	}

	public FilterDataList(List<FilterData> filters, FilterData currentFilter) {
		super();

		if (filters != null) {
			loaded = true;
		}

		// A null list is still stored, and getFilters then throws, since
		// Collections.unmodifiableList rejects null.
		this.filters = filters;
		this.currentFilter = currentFilter;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}

	public List<FilterData> getFilters() {
		// A read-only view over the same list, so changes made to the list passed in still show
		// through it.
		return Collections.unmodifiableList(filters);
	}

	public void setFilters(List<FilterData> filters) {
		this.filters = filters;
	}

	public FilterData getCurrentFilter() {
		return currentFilter;
	}

	public void setCurrentFilter(FilterData currentFilter) {
		this.currentFilter = currentFilter;
	}

	public boolean isShowCurrentFilter() {
		return showCurrentFilter;
	}

	public void setShowCurrentFilter(boolean showCurrentFilter) {
		this.showCurrentFilter = showCurrentFilter;
	}

	public boolean isAllowedToCreateFolder() {
		return allowedToCreateFolder;
	}

	public void setAllowedToCreateFolder(boolean allowedToCreateFolder) {
		this.allowedToCreateFolder = allowedToCreateFolder;
	}
}
