package com.quatetix.mscope.ehpclient.utilities;

/**
 * Paging parameters for list requests: which page to fetch and how many rows each page holds.
 */
public interface Paging {

	/**
	 * Get the page index to fetch the data from
	 * @return the pageIndex
	 */
	public int getPageIndex();

	/**
	 * Set the page index to fetch the data from
	 * @param pageIndex the pageIndex to set
	 */
	public void setPageIndex(int pageIndex);

	/**
	 * Get page size - the number of rows per page
	 * @return the pageSize
	 */
	public int getPageSize();

	/**
	 * Set page size - the number of rows per page
	 * @param pageSize the pageSize to set
	 */
	public void setPageSize(int pageSize);
	
}
