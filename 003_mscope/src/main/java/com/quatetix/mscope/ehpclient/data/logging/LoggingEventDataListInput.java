package com.quatetix.mscope.ehpclient.data.logging;

import com.quatetix.mscope.ehpclient.data.AbstractDataListInput;
import com.quatetix.mscope.ehpclient.data.DataListInput;

import java.util.Date;
import java.util.Map;

/**
 * Holds all event logging input parameters
 *
 */
public class LoggingEventDataListInput extends AbstractDataListInput implements DataListInput
{	
	// declare fields
	private static final String DEFAULT_ORDER_FIELD = "orderField.date";
	private static final String DEFAULT_ORDER_TYPE = "desc";
	
	private String fromDateText;
	/**
	 * The text and Date forms of each bound are stored separately, and setting one never updates
	 * the other.
	 */
	private Date fromDate;
	private String toDateText;
	private Date toDate;
	/**
	 * Not included in toUrlParams, so it never reaches the request parameters.
	 */
	private int count;
	private boolean showDeleted;
	private int severity;

	public LoggingEventDataListInput()
	{
		// The defaults sort newest first by date and apply no severity limit (Severity.ALL), so a
		// bare instance is already a usable query.
		setOrderByField(DEFAULT_ORDER_FIELD);
		setOrderByType(DEFAULT_ORDER_TYPE);
		setSeverity(Severity.ALL);
	}

	/**
	 * Converts the param list into request map params
	 * @param urlNamePrefix
	 * @return map of param
	 */
	@Override
	public Map<String, String> toUrlParams(String urlNamePrefix)
	{
		// Starts from the inherited paging parameters, all keyed with the same prefix.
		Map<String, String> params = super.toPagingParams(urlNamePrefix);
		
		// remove the page index
		params.remove(urlNamePrefix + "pageIndex");
		
		// extra logging event params
		params.put(urlNamePrefix + "severity", String.valueOf(severity));
		params.put(urlNamePrefix + "showDeleted", String.valueOf(showDeleted));
		
		return params;
	}
	
	/**
	 * Gets the record count
	 * @return record count
	 */
	public int getCount()
	{
		return count;
	}

	/**
	 * Sets the count
	 * @param count
	 */
	public void setCount(int count)
	{
		this.count = count;
	}

	/**
	 * Gets value of show deleted
	 * @return if deleted is to be shown
	 */
	public boolean isShowDeleted()
	{
		return showDeleted;
	}

	/**
	 * Sets value to show deleted log
	 * @param showDeleted true if deleted is to be shown
	 */
	public void setShowDeleted(boolean showDeleted)
	{
		this.showDeleted = showDeleted;
	}

	/**
	 * Gets the severity of the log
	 * @return severity value
	 */
	public int getSeverity()
	{
		return severity;
	}

	/**
	 * Sets severity of the log
	 * @param severity severity value
	 */
	public void setSeverity(int severity)
	{
		this.severity = severity;
	}

	/**
	 * Gets from date string
	 * @return from date string
	 */
	public String getFromDateText()
	{
		return fromDateText;
	}

	/**
	 * Sets from date string
	 * @param fromDateText from date string
	 */
	public void setFromDateText(String fromDateText)
	{
		this.fromDateText = fromDateText;
	}

	/**
	 * Gets from date
	 * @return from date 
	 */
	public Date getFromDate()
	{
		return fromDate;
	}

	/**
	 * Sets from date
	 * @param fromDate
	 */
	public void setFromDate(Date fromDate)
	{
		this.fromDate = fromDate;
	}

	/**
	 * Gets to date string
	 * @return to date string
	 */
	public String getToDateText()
	{
		return toDateText;
	}

	/**
	 * Sets to date string
	 * @param toDateText to date string
	 */
	public void setToDateText(String toDateText)
	{
		this.toDateText = toDateText;
	}

	/**
	 * Gets log to date
	 * @return log to date
	 */
	public Date getToDate()
	{
		return toDate;
	}

	/**
	 * Sets the log to date
	 * @param toDate log to date
	 */
	public void setToDate(Date toDate)
	{
		this.toDate = toDate;
	}
}
