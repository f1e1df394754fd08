package com.quatetix.mscope.ehpclient.utilities;

/**
 * Holds the sort field and direction for list requests; the direction is given as ORDERING_ASC or
 * ORDERING_DESC.
 */
public interface Ordering {
	
	public static final String ORDERING_ASC = "ASC";// Ascending
	public static final String ORDERING_DESC = "DESC";// Descending
	
	/**
	 * Get the field to order by
	 * @return the orderByField
	 */
	public String getOrderByField();

	/**
	 * Set the field to order by
	 * @param orderByField the orderByField to set
	 */
	public void setOrderByField(String orderByField);

	/**
	 * Get the type of ordering - ASC, DESC
	 * @return the orderByType
	 */
	public String getOrderByType();

	/**
	 * Set the type of ordering - ASC, DESC
	 * @param orderByType the orderByType to set
	 */
	public void setOrderByType(String orderByType);

}
