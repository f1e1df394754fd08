package com.quatetix.mscope.ehpclient.data;

/**
 * This class is a composite class for wrapping a {@link FilterDataList} and a
 * {@link DataList}
 * 
 */
public class FilterCompositeData implements Data {
	private FilterDataList filters;
	private DataList dataList;

	public FilterCompositeData() {
	}

	/**
	 * Both parts are stored as passed. Either may be null, and nothing ties the filters to the
	 * data list.
	 */
	public FilterCompositeData(FilterDataList filters, DataList dataList) {
		this.filters = filters;
		this.dataList = dataList;
	}

	public FilterDataList getFilters() {
		return filters;
	}

	public void setFilters(FilterDataList filters) {
		this.filters = filters;
	}

	public DataList getDataList() {
		return dataList;
	}

	public void setDataList(DataList dataList) {
		this.dataList = dataList;
	}

}
