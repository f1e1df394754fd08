package com.quatetix.mscope.ehpclient.data.logging;

import com.quatetix.mscope.ehpclient.data.AbstractDataList;

import java.util.List;

/**
 * Both lists stay null until set. They are held by reference and never copied.
 */
public class LoggingEventDataList extends AbstractDataList
{	
	// declare fields
	private List<LoggingEventData> loggingEvents;
	/**
	 * These are the filter options offered alongside the events, kept separate from the events
	 * themselves.
	 */
	private List<LoggingEventFilterData> loggingEventFilters;
	
	/**
	 * Gets the logging event list
	 * @return list of logging event
	 */
	public List<LoggingEventData> getLoggingEvents()
	{
		return loggingEvents;
	}
	
	/**
	 * Sets the logging event
	 * @param loggingEvents list of logging event
	 */
	public void setLoggingEvents(List<LoggingEventData> loggingEvents)
	{
		this.loggingEvents = loggingEvents;
	}
	
	/**
	 * Gets the logging event filter options
	 * @return list of logging event filters
	 */
	public List<LoggingEventFilterData> getLoggingEventFilters()
	{
		return loggingEventFilters;
	}
	
	/**
	 * Sets the logging event filters
	 * @param loggingEventFilters list of logging event filters
	 */
	public void setLoggingEventFilters(List<LoggingEventFilterData> loggingEventFilters)
	{
		this.loggingEventFilters = loggingEventFilters;
	}
}
