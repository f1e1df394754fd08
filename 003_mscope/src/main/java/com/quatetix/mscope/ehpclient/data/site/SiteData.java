/*
 * Extends SiteDataInput with fields for display: the media server node name, a count of modalities
 * and the last synchronisation date. None of these affect the inherited input fields.
 */
package com.quatetix.mscope.ehpclient.data.site;

import java.util.Date;

public class SiteData extends SiteDataInput {

	private String mediaServerNodeName;
	private int numberOfModalities;
	private Date lastSync;

	/**
	 * Leaves every field at its default, with lastSync and the node name null and the count 0.
	 */
	public SiteData() {

	}

	/**
	 * Passes type, name and code to SiteDataInput; the added fields keep their defaults.
	 */
	public SiteData(int type, String name, String code) {
		super(type, name, code);
	}

	public String getMediaServerNodeName() {
		return mediaServerNodeName;
	}

	public void setMediaServerNodeName(String mediaServerNodeName) {
		this.mediaServerNodeName = mediaServerNodeName;
	}

	public int getNumberOfModalities() {
		return numberOfModalities;
	}

	public void setNumberOfModalities(int numberOfModalities) {
		this.numberOfModalities = numberOfModalities;
	}

	public Date getLastSync() {
		return lastSync;
	}

	public void setLastSync(Date lastSync) {
		this.lastSync = lastSync;
	}
}
