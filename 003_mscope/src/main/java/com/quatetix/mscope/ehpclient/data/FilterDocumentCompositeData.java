/*
 * Pairs a document of any type with filter information, held either as a FilterCompositeData of
 * filters plus results or as a bare FilterDataList. Each constructor fills the document and at
 * most one of the two filter fields; the rest stay null until their setters are called.
 */
package com.quatetix.mscope.ehpclient.data;

/**
 * This class is the generic class for wrapping filter data list with document
 *
 */
public class FilterDocumentCompositeData<D> implements Data {
	private D document;
	/**
	 * Nothing keeps this in step with filters; a caller may set both, and each is read back only
	 * through its own getter.
	 */
	private FilterCompositeData filterResults;
	private FilterDataList filters;

	public FilterDocumentCompositeData() {

	}

	public FilterDocumentCompositeData(D document) {
		this.document = document;
	}

	public FilterDocumentCompositeData(D document, FilterCompositeData filterResults) {
		this.document = document;
		this.filterResults = filterResults;
	}

	public FilterDocumentCompositeData(D document, FilterDataList filters) {
		this.document = document;
		this.filters = filters;
	}

	public D getDocument() {
		return document;
	}

	public void setDocument(D document) {
		this.document = document;
	}

	public FilterCompositeData getFilterResults() {
		return filterResults;
	}

	public void setFilterResults(FilterCompositeData filterResults) {
		this.filterResults = filterResults;
	}

	public FilterDataList getFilters() {
		return filters;
	}

	public void setFilters(FilterDataList filters) {
		this.filters = filters;
	}
}
