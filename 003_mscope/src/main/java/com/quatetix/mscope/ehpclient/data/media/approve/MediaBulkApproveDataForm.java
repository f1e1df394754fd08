/*
 * Extends the bulk-approve input bean with the reference data the approve page shows: the media,
 * users, access options, folders and cases, attribute value forms and inputs, and destination
 * lists keyed by module. The constructor points the inherited form at the approve JSP, so building
 * the object is enough to choose the page. Every setter stores the caller's object as given, and
 * getId always returns null, so this form carries no single record id.
 */
package com.quatetix.mscope.ehpclient.data.media.approve;

import com.quatetix.mscope.ehpclient.data.DataForm;
import com.quatetix.mscope.ehpclient.data.DataReference;
import com.quatetix.mscope.ehpclient.data.FilterDataList;
import com.quatetix.mscope.ehpclient.data.attribute.AttributeValueDataFormList;
import com.quatetix.mscope.ehpclient.data.attribute.AttributeValueDataInput;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MediaBulkApproveDataForm extends MediaBulkApproveDataInput implements DataForm {
	/**
	 * mediaRefs, allUserRefs, allAccessRefs, attributeValueDataForms and moduleDestinations start
	 * null, unlike the three lists initialised below, so read them only after they have been set.
	 */
	private List<DataReference> mediaRefs;
	private List<DataReference> allUserRefs;
	private List<DataReference> allAccessRefs;
	private AttributeValueDataFormList attributeValueDataForms;
	/**
	 * Starts as an empty list so callers can add entries directly; passing null to the setter
	 * replaces it and removes that guarantee.
	 */
	private List<AttributeValueDataInput> attributeValueDataInputs = new ArrayList<>(); 
	private Map<String, FilterDataList> moduleDestinations;
	private List<DataReference> folderRefs = new ArrayList<>();
	private List<DataReference> caseRefs = new ArrayList<>();
	
	// constructor
	public MediaBulkApproveDataForm() {
		// setCustomForm is inherited through MediaBulkApproveDataInput from DataBulkActionForm;
		// the path set here selects the page that renders this form.
		setCustomForm("/WEB-INF/pages/common/document/document-media/bulkactions/ApproveMediaForm.jsp");
	}
	/**
	 * Always null, so any code that treats a DataForm id as a record key gets nothing usable from
	 * this form.
	 */
	@Override
	public Integer getId() {
		return null;
	}
	public List<DataReference> getMediaRefs() {
		return mediaRefs;
	}
	public void setMediaRefs(List<DataReference> mediaRefs) {
		this.mediaRefs = mediaRefs;
	}
	public List<DataReference> getAllUserRefs() {
		return allUserRefs;
	}
	public void setAllUserRefs(List<DataReference> allUserRefs) {
		this.allUserRefs = allUserRefs;
	}
	public List<DataReference> getAllAccessRefs() {
		return allAccessRefs;
	}
	public void setAllAccessRefs(List<DataReference> allAccessRefs) {
		this.allAccessRefs = allAccessRefs;
	}
	public AttributeValueDataFormList getAttributeValueDataForms() {
		return attributeValueDataForms;
	}
	public void setAttributeValueDataForms(AttributeValueDataFormList attributeValueDataForms) {
		this.attributeValueDataForms = attributeValueDataForms;
	}
	public Map<String, FilterDataList> getModuleDestinations() {
		return moduleDestinations;
	}
	public void setModuleDestinations(Map<String, FilterDataList> moduleDestinations) {
		this.moduleDestinations = moduleDestinations;
	}
	public List<DataReference> getFolderRefs() {
		return folderRefs;
	}
	public void setFolderRefs(List<DataReference> folderRefs) {
		this.folderRefs = folderRefs;
	}
	public List<DataReference> getCaseRefs() {
		return caseRefs;
	}
	public void setCaseRefs(List<DataReference> caseRefs) {
		this.caseRefs = caseRefs;
	}
	public List<AttributeValueDataInput> getAttributeValueDataInputs() {
		return attributeValueDataInputs;
	}
	public void setAttributeValueDataInputs(List<AttributeValueDataInput> attributeValueDataInputs) {
		this.attributeValueDataInputs = attributeValueDataInputs;
	}
}
