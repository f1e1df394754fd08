/*
 * Carries the values sent back by the bulk approve action. These are an owner id and an access
 * value applied to all items, the chosen document and folder ids, and one approve entry per media.
 * It sets no page path itself; MediaBulkApproveDataForm adds that together with the display data.
 */
package com.quatetix.mscope.ehpclient.data.media.approve;

import com.quatetix.mscope.ehpclient.data.DataBulkActionForm;

import java.util.ArrayList;
import java.util.List;

public class MediaBulkApproveDataInput extends DataBulkActionForm {
	private Integer allOwnerId;
	/**
	 * Starts at 0, while allOwnerId starts null, so an unset access value and an unset owner read
	 * differently.
	 */
	private Integer allAccess = 0;
	/**
	 * Both id arrays are null until set, whereas approveInfos starts as an empty list.
	 */
	private Integer[] documentIds;
	private Integer[] folderIds;
	private List<MediaApproveDataInput> approveInfos = new ArrayList<>();
	
	// constructor
	public MediaBulkApproveDataInput() {
		super();
	}
	// getters / setters
	public Integer[] getDocumentIds() {
		return documentIds;
	}
	public void setDocumentIds(Integer[] documentIds) {
		this.documentIds = documentIds;
	}
	public Integer[] getFolderIds() {
		return folderIds;
	}
	public void setFolderIds(Integer[] folderIds) {
		this.folderIds = folderIds;
	}
	public List<MediaApproveDataInput> getApproveInfos() {
		return approveInfos;
	}
	public void setApproveInfos(List<MediaApproveDataInput> approveInfos) {
		this.approveInfos = approveInfos;
	}
	public Integer getAllOwnerId() {
		return allOwnerId;
	}
	public void setAllOwnerId(Integer allOwnerId) {
		this.allOwnerId = allOwnerId;
	}
	public Integer getAllAccess() {
		return allAccess;
	}
	public void setAllAccess(Integer allAccess) {
		this.allAccess = allAccess;
	}
	
}
