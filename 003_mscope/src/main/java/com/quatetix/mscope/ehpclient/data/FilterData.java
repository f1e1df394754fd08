/*
 * Holds one entry of a filter menu (id, labels, value, selection and expand state, a count, and
 * optional link settings) and nests further entries in childFilters to form a tree. The
 * constructors each fill a different subset of fields and leave the rest at their defaults:
 * expanded true, count -1, no autocomplete, no URL rendering. getFilterJSON builds a JSON array
 * from the children on first read through generateJsonText, which hands each child to the
 * recursive appendJson. The result is cached in filterJSON, so later changes to the children do
 * not show up unless generateJsonText is called again.
 */
package com.quatetix.mscope.ehpclient.data;

import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.common.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is used as the data holder of the filtered collection
 *
 */
public class FilterData {

	private String id;
	private String label;
	private String labelKey;
	private String labelStyle;
	private String filterValue;
	private String filterTranslatedValue;
	private boolean supportAutoComplete = false;
	private boolean selected;
	private boolean expanded = true;
	/**
	 * Constructors that take no count leave this at -1; only those taking a count, or setCount,
	 * change it.
	 */
	private long count = -1;
	private boolean renderUrl = false;
	private int urlType;
	private String url;
	private boolean popup;

	/**
	 * Starts as an empty list so generateJsonText and appendJson can call size() and isEmpty()
	 * without a null check; constructors and setChildFilters that take a list replace it, and a
	 * null list there would make those calls throw.
	 */
	private List<FilterData> childFilters = new ArrayList<FilterData>();

	/**
	 * Stays null until getFilterJSON or generateJsonText fills it; setFilterJSON never writes it.
	 */
	private String filterJSON;

	public FilterData() {
		super();
	}

	/**
	 * Replaces the default empty list, so a null argument leaves childFilters null.
	 */
	public FilterData(List<FilterData> childFilters) {
		super();
		this.childFilters = childFilters;
	}

	public FilterData(String id, String label, String labelKey, String filterValue, boolean selected, long count,
			boolean renderUrl) {
		super();
		this.id = id;
		this.label = label;
		this.labelKey = labelKey;
		this.filterValue = filterValue;
		this.selected = selected;
		this.count = count;
		this.renderUrl = renderUrl;
	}

	public FilterData(String id, String label, String labelKey, List<FilterData> childFilters, boolean renderUrl) {
		super();
		this.id = id;
		this.label = label;
		this.labelKey = labelKey;
		this.childFilters = childFilters;
		this.renderUrl = renderUrl;
	}

	public FilterData(String id, String label, String labelKey, String filterValue, boolean selected, long count) {
		super();
		this.id = id;
		this.label = label;
		this.labelKey = labelKey;
		this.filterValue = filterValue;
		this.selected = selected;
		this.count = count;
	}

	public FilterData(String id, String label, String labelKey, List<FilterData> childFilters) {
		super();
		this.id = id;
		this.label = label;
		this.labelKey = labelKey;
		this.childFilters = childFilters;
	}

	public FilterData(String id, String label, String labelKey, boolean supportAutoComplete,
			List<FilterData> childFilters) {
		super();
		this.id = id;
		this.label = label;
		this.labelKey = labelKey;
		this.supportAutoComplete = supportAutoComplete;
		this.childFilters = childFilters;
	}

	/**
	 * Sets labelStyle and urlType but leaves renderUrl false and expanded true.
	 */
	public FilterData(String id, String label, String labelKey, String filterValue, int urlType, boolean selected,
			String labelStyle, long count) {
		super();
		this.id = id;
		this.label = label;
		this.labelKey = labelKey;
		this.filterValue = filterValue;
		this.selected = selected;
		this.count = count;
		this.urlType = urlType;
		this.labelStyle = labelStyle;
	}

	public FilterData(String id, String label, String labelKey, String filterValue, int urlType, boolean selected,
			String labelStyle, long count, boolean renderUrl) {
		super();
		this.id = id;
		this.label = label;
		this.labelKey = labelKey;
		this.filterValue = filterValue;
		this.selected = selected;
		this.count = count;
		this.urlType = urlType;
		this.labelStyle = labelStyle;
		this.renderUrl = renderUrl;
	}

	/**
	 * This constructor is to use a custom URL
	 * 
	 */
	public FilterData(String id, String label, String labelKey, String filterValue, int urlType, boolean selected,
			String labelStyle, long count, boolean renderUrl, String url) {
		super();
		this.id = id;
		this.label = label;
		this.labelKey = labelKey;
		this.filterValue = filterValue;
		this.selected = selected;
		this.count = count;
		this.urlType = urlType;
		this.labelStyle = labelStyle;
		this.renderUrl = renderUrl;
		this.url = url;
	}

	/**
	 * This constructor is to use a custom URL that can be a popup window
	 * 
	 */
	public FilterData(String id, String label, String labelKey, String filterValue, int urlType, boolean selected,
			String labelStyle, long count, boolean renderUrl, String url, boolean popup) {
		super();
		this.id = id;
		this.label = label;
		this.labelKey = labelKey;
		this.filterValue = filterValue;
		this.selected = selected;
		this.count = count;
		this.urlType = urlType;
		this.labelStyle = labelStyle;
		this.renderUrl = renderUrl;
		this.url = url;
		this.popup = popup;
	}

	/**
	 * The only constructor that can create an entry with expanded set to false.
	 */
	public FilterData(String id, String label, String labelKey, String filterValue, int urlType, boolean selected,
			String labelStyle, long count, boolean renderUrl, boolean expanded) {
		super();
		this.id = id;
		this.label = label;
		this.labelKey = labelKey;
		this.filterValue = filterValue;
		this.selected = selected;
		this.count = count;
		this.urlType = urlType;
		this.labelStyle = labelStyle;
		this.renderUrl = renderUrl;
		this.expanded = expanded;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public boolean isRenderUrl() {
		return renderUrl;
	}

	public void setRenderUrl(boolean renderUrl) {
		this.renderUrl = renderUrl;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getLabelKey() {
		return labelKey;
	}

	public void setLabelKey(String labelKey) {
		this.labelKey = labelKey;
	}

	public String getLabelStyle() {
		return labelStyle;
	}

	public void setLabelStyle(String labelStyle) {
		this.labelStyle = labelStyle;
	}

	public String getFilterValue() {
		return filterValue;
	}

	public void setFilterValue(String filterValue) {
		this.filterValue = filterValue;
	}

	public boolean isSupportAutoComplete() {
		return supportAutoComplete;
	}

	public void setSupportAutoComplete(boolean supportAutoComplete) {
		this.supportAutoComplete = supportAutoComplete;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public long getCount() {
		return count;
	}

	public void setCount(long count) {
		this.count = count;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * This function returns true if the url is available, otherwise false.
	 * 
	 * @return <code>true</code> if the url is not empty
	 */
	public boolean isUrlPresent() {
		// Derived from url on every call, so a null or empty url gives false.
		return !StringUtils.isEmpty(url);
	}

	/**
	 * Has no effect, because isUrlPresent is computed from url; set the url instead.
	 */
	public void setUrlPresent(boolean url) {
		// Do nothing
	}

	public List<FilterData> getChildFilters() {
		return childFilters;
	}

	public void setChildFilters(List<FilterData> childFilters) {
		this.childFilters = childFilters;
	}

	public String getFilterTranslatedValue() {
		return filterTranslatedValue;
	}

	public void setFilterTranslatedValue(String filterTranslatedValue) {
		this.filterTranslatedValue = filterTranslatedValue;
	}

	public int getUrlType() {
		return urlType;
	}

	public void setUrlType(int urlType) {
		this.urlType = urlType;
	}

	public boolean isPopup() {
		return popup;
	}

	public void setPopup(boolean popup) {
		this.popup = popup;
	}

	public String getFilterJSON() {
		// Generates only while the cache is null or empty; after that the cached text is returned
		// even if childFilters has changed.
		if (StringUtils.isEmpty(filterJSON)) {
			generateJsonText();
		}
		return filterJSON;
	}

	/**
	 * Has no effect; the cached text can only come from generateJsonText.
	 */
	public void setFilterJSON(String json) {
		// Do nothing; the json is always generated
	}

	/**
	 * Writes only the children of this filter, not its own fields, each as a braced object filled
	 * by appendJson; for two childless children with ids a and b the result is
	 * [{"id":"a"},{"id":"b"}], and no children give [].
	 */
	public void generateJsonText() {
		StringBuilder jsonBuff = new StringBuilder();
		jsonBuff.append("[");

		for (int i = 0; i < childFilters.size(); i++) {
			FilterData filter = childFilters.get(i);
			jsonBuff.append("{");
			appendJson(jsonBuff, filter, null);
			jsonBuff.append("}");

			// The comma goes only between items, so the last entry is not followed by one.
			if (i < childFilters.size() - 1) {
				jsonBuff.append(",");
			}
		}

		jsonBuff.append("]");

		this.filterJSON = jsonBuff.toString();
	}

	/**
	 * This function return the filter json for the toolbar component.
	 * 
	 * @param jsonBuff
	 *            the json Buffer
	 * @param filter
	 *            the {@link FilterData}
	 * @param onClickMethod
	 *            the javascript onclick method
	 */
	public void appendJson(StringBuilder jsonBuff, FilterData filter, String onClickMethod) {
		// Only the id of the given filter is written here; its own label and other fields are left
		// out, and its children appear under itemdata.
		jsonBuff.append("\"id\":\"").append(filter.getId()).append("\"");

		// A filter without children yields just the id member, with no itemdata key.
		if (!filter.getChildFilters().isEmpty()) {
			jsonBuff.append(",\"itemdata\":[");

			for (int i = 0; i < filter.getChildFilters().size(); i++) {
				FilterData childFilterData = filter.getChildFilters().get(i);
				jsonBuff.append("{");
				// Labels pass through StringUtil.escapeToJson, while classname, url and id are
				// appended as they are.
				jsonBuff.append("\"text\":\"").append(StringUtil.escapeToJson(childFilterData.getLabel())).append("\"");

				if (!StringUtils.isEmpty(childFilterData.getLabelStyle())) {
					jsonBuff.append(",\"classname\":\"").append(childFilterData.getLabelStyle()).append("\"");
				}
				if (!StringUtils.isEmpty(childFilterData.getUrl())) {
					jsonBuff.append(",\"url\":\"").append(childFilterData.getUrl()).append("\"");
				}
				// Written only when a method name is given, which generateJsonText never does
				// since it passes null. The name is inserted unquoted as the fn value, and obj
				// holds the child's label and id.
				if (!StringUtils.isEmpty(onClickMethod)) {
					jsonBuff.append(",\"onclick\": {\"fn\":").append(onClickMethod).append(", \"obj\": [\"")
							.append(StringUtil.escapeToJson(childFilterData.getLabel())).append("\", \"")
							.append(childFilterData.getId()).append("\"]}");
				}
				// Nested Submenu
				if (!childFilterData.getChildFilters().isEmpty()) {
					// The child becomes a submenu object holding its own id and itemdata, and the
					// same onClickMethod is passed down so every level gets the same handler; the
					// children must form a tree without cycles for this recursion to end.
					jsonBuff.append(",\"submenu\":{");
					appendJson(jsonBuff, childFilterData, onClickMethod);
					jsonBuff.append("}");
				}
				jsonBuff.append("}");

				if (i < filter.getChildFilters().size() - 1) {
					jsonBuff.append(",");
				}
			}

			jsonBuff.append("]");
		}
	}
}
