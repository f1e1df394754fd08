/*
 * Pairs a string of report ids with a list of ImportLogData entries as one data list. Values come
 * from the two-argument constructor or the setters, and the getters return the stored references
 * unchanged.
 */
package com.quatetix.mscope.ehpclient.data.importlog;

import com.quatetix.mscope.ehpclient.data.AbstractDataList;

import java.util.List;

public class ImportLogDataList extends AbstractDataList
{	
	// declare fields
	private String reportIds;
	private List<ImportLogData> importLogsData;

	/**
	 * Leaves both fields null, so the getters return null until the setters are called.
	 */
	public ImportLogDataList()
	{
		
	}
	
	public ImportLogDataList(String reportIds, List<ImportLogData> importLogsData)
	{
		this.reportIds = reportIds;
		this.importLogsData = importLogsData;
	}

	public String getReportIds()
	{
		return reportIds;
	}

	public void setReportIds(String reportIds)
	{
		this.reportIds = reportIds;
	}

	public List<ImportLogData> getImportLogsData()
	{
		return importLogsData;
	}

	public void setImportLogsData(List<ImportLogData> importLogsData)
	{
		this.importLogsData = importLogsData;
	}
}
