/*
 * Extends the media bulk-action form with what opening media in a tool needs: the available tools,
 * a download URL, and the total size of the media against a maximum download size. The redirect
 * URL a caller sets is captured as this form's download URL.
 */
package com.quatetix.mscope.ehpclient.data.media.bulkactions;

import com.quatetix.mscope.ehpclient.data.tool.ToolData;

import java.util.ArrayList;
import java.util.List;

public class OpenMediaToolDataForm extends MediaDataBulkActionForm {
	private String downloadUrl;
	private List<ToolData> tools = new ArrayList<>();
	/**
	 * Both sizes are longs in megabytes and read 0 until set.
	 */
	private long totalMediaSizeInMB;
	private long maximumDownloadSizeInMB;

	
	public OpenMediaToolDataForm() {
		super();
	}
	public OpenMediaToolDataForm(String actionName) {
		super(actionName);
	}

	public List<ToolData> getTools() {
		return tools;
	}
	public void setTools(List<ToolData> tools) {
		this.tools = tools;
	}
	public String getDownloadUrl() {
		return downloadUrl;
	}
	
	/**
	 * Stores the URL in downloadUrl instead of passing it to the base class, so getDownloadUrl
	 * returns it and the base class's redirect value stays unset.
	 */
	@Override
	public void setRedirectUrl(String redirectUrl) {
		this.downloadUrl = redirectUrl;
	}
	public long getTotalMediaSizeInMB() {
		return totalMediaSizeInMB;
	}
	public void setTotalMediaSizeInMB(long totalMediaSizeInMB) {
		this.totalMediaSizeInMB = totalMediaSizeInMB;
	}
	public long getMaximumDownloadSizeInMB() {
		return maximumDownloadSizeInMB;
	}
	public void setMaximumDownloadSizeInMB(long maximumDownloadSizeInMB) {
		this.maximumDownloadSizeInMB = maximumDownloadSizeInMB;
	}


}
