/*
 * Plain data holder extending BaseDataObject with a media name, numeric id and ROI flag, each
 * exposed through a getter and setter that perform no checks.
 */
package com.quatetix.mscope.ehpclient.integration.medianotification;

import com.quatetix.mscope.ehpclient.comm.v1.data.BaseDataObject;

public class MediaNotificationObject extends BaseDataObject {

	private String mediaName;
	/**
	 * Defaults to 0 until setMediaId is called; as a primitive it can never be null.
	 */
	private int mediaId;
	private boolean isROI;
	
	public String getMediaName() {
		return mediaName;
	}
	
	public void setMediaName(String mediaName) {
		this.mediaName = mediaName;
	}
	
	public int getMediaId() {
		return mediaId;
	}
	
	public void setMediaId(int mediaId) {
		this.mediaId = mediaId;
	}

	public boolean isROI() {
		return isROI;
	}

	public void setROI(boolean ROI) {
		isROI = ROI;
	}
	
}
