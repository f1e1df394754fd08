/*
 * Base form for media bulk actions that need a document, its media and media server details. Four
 * of its five constructors only forward an action name, ids or a feedback flag to
 * DataBulkActionForm. The fifth also stores a document reference and media references. Server
 * name, private network address and metadata generation URL are set afterwards through setters.
 */
package com.quatetix.mscope.ehpclient.data.media.bulkactions;

import com.quatetix.mscope.ehpclient.data.DataBulkActionForm;
import com.quatetix.mscope.ehpclient.data.DataReference;

import java.util.List;

public class MediaDataBulkActionForm extends DataBulkActionForm {

	// fields
	private DataReference documentRef;
	/**
	 * Null unless passed to the five-argument constructor or set later, so readers must check it
	 * before iterating.
	 */
	private List<DataReference> mediaRefs;
	private String mediaServerName;
	private String mediaServerPrivateNetworkAddress;
	private String metaDataGenerationUrl;

	
	public MediaDataBulkActionForm() {
		super();
	}
	public MediaDataBulkActionForm(String actionName) {
		super(actionName);
	}
	public MediaDataBulkActionForm(String actionName, List<Integer> ids) {
		super(actionName, ids);
	}
	public MediaDataBulkActionForm(String actionName, boolean displayFeedbackMessage) {
		super(actionName,displayFeedbackMessage);
	}
	/**
	 * Only this constructor fills documentRef and mediaRefs; every other constructor leaves them
	 * null.
	 */
	public MediaDataBulkActionForm(String actionName, DataReference documentRef, List<DataReference> mediaRefs) {
		super(actionName);
		this.documentRef = documentRef;
		this.mediaRefs = mediaRefs;
	}
	
	// getters / setters
	public DataReference getDocumentRef() {
		return documentRef;
	}
	public void setDocumentRef(DataReference documentRef) {
		this.documentRef = documentRef;
	}
	public List<DataReference> getMediaRefs() {
		return mediaRefs;
	}
	public void setMediaRefs(List<DataReference> mediaRefs) {
		this.mediaRefs = mediaRefs;
	}
	public String getMediaServerName() {
		return mediaServerName;
	}
	public void setMediaServerName(String mediaServerName) {
		this.mediaServerName = mediaServerName;
	}
	public String getMediaServerPrivateNetworkAddress() {
		return mediaServerPrivateNetworkAddress;
	}
	public void setMediaServerPrivateNetworkAddress(String mediaServerPrivateNetworkAddress) {
		this.mediaServerPrivateNetworkAddress = mediaServerPrivateNetworkAddress;
	}
	public String getMetaDataGenerationUrl() {
		return metaDataGenerationUrl;
	}
	public void setMetaDataGenerationUrl(String metaDataGenerationUrl) {
		this.metaDataGenerationUrl = metaDataGenerationUrl;
	}


}
