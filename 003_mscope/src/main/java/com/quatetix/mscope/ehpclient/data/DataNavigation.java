/*
 * Holds a position in a paged sequence of records: the total count, the current index, the ids and
 * namespaces of the first, previous, current and next entries, a search flag, and the page index
 * the position belongs to. Instances sort through compareTo, by page index first and then by
 * index.
 */
package com.quatetix.mscope.ehpclient.data;

/**
 * Deglosa la posición actual dentro de la secuencia de datos (list pagination)
 * 
 */
public class DataNavigation implements Data, Comparable {
	// variables
	private long total;
	private long index;
	/**
	 * firstId has no setter, so only the six-argument constructor sets it; with the no-arg
	 * constructor it and the other int ids stay 0.
	 */
	private int firstId;
	private int previousId;
	private int currentId;
	private int nextId;

	private String firstNamespace;
	private String previousNamespace;
	private String currentNamespace;
	private String nextNamespace;
	private boolean search = false;

	/**
	 * The field is boxed so it can be left unset, but compareTo needs it to be non-null on both
	 * objects, or it throws a NullPointerException.
	 */
	private Integer associatedPageIndex;

	// constructors
	public DataNavigation() {
		// intentionally empty
	}

	public DataNavigation(long total, long index, int firstId, int previousId,
			int currentId, int nextId) {
		this.total = total;
		this.index = index;
		this.firstId = firstId;
		this.previousId = previousId;
		this.currentId = currentId;
		this.nextId = nextId;
	}

	// getters
	public long getTotal() {
		return total;
	}

	public long getIndex() {
		return index;
	}

	public int getFirstId() {
		return firstId;
	}

	public int getPreviousId() {
		return previousId;
	}

	public int getCurrentId() {
		return currentId;
	}

	public int getNextId() {
		return nextId;
	}

	public String getFirstNamespace() {
		return firstNamespace;
	}

	public void setFirstNamespace(String firstNamespace) {
		this.firstNamespace = firstNamespace;
	}

	public String getPreviousNamespace() {
		return previousNamespace;
	}

	public void setPreviousNamespace(String previousNamespace) {
		this.previousNamespace = previousNamespace;
	}

	public String getCurrentNamespace() {
		return currentNamespace;
	}

	public void setCurrentNamespace(String currentNamespace) {
		this.currentNamespace = currentNamespace;
	}

	public String getNextNamespace() {
		return nextNamespace;
	}

	public void setNextNamespace(String nextNamespace) {
		this.nextNamespace = nextNamespace;
	}

	public boolean isSearch() {
		return search;
	}

	public void setSearch(boolean search) {
		this.search = search;
	}

	public void setTotal(long total) {
		this.total = total;
	}

	public void setIndex(long index) {
		this.index = index;
	}

	public void setPreviousId(int previousId) {
		this.previousId = previousId;
	}

	public void setCurrentId(int currentId) {
		this.currentId = currentId;
	}

	public void setNextId(int nextId) {
		this.nextId = nextId;
	}

	public Integer getAssociatedPageIndex() {
		return associatedPageIndex;
	}

	public void setAssociatedPageIndex(Integer associatedPageIndex) {
		this.associatedPageIndex = associatedPageIndex;
	}

	// Orders by associated page index, then by index within the page
	@Override
	public int compareTo(Object o) {
		// The cast allows only DataNavigation arguments; any other type throws a
		// ClassCastException. For example, page 2 index 5 compared with page 2 index 3 gives a
		// positive result, and page 1 compared with page 2 gives a negative result whatever the
		// indexes are.
		DataNavigation that = (DataNavigation) o;
		if (this.associatedPageIndex.compareTo(that.getAssociatedPageIndex()) == 0) {
			// Boxing to Long lets Long.compareTo order the two primitive indexes without the
			// overflow that subtraction could cause.
			Long thisIndex = this.index;
			Long thatIndex = that.index;
			return thisIndex.compareTo(thatIndex);
		}
		return this.associatedPageIndex.compareTo(that.getAssociatedPageIndex());
	}

}
