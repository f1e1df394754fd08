/*
 * Holds the module id and case identifier for adding media to a case in bulk, and its constructor
 * points the inherited form at the AddMediaToCase JSP.
 */
package com.quatetix.mscope.ehpclient.data.media.bulkactions;

import com.quatetix.mscope.ehpclient.data.DataBulkActionForm;

public class AddMediaToCaseDataForm extends DataBulkActionForm{
	
	// fields
	private Integer moduleId;
	/**
	 * The case is identified by a String, not an Integer like the module; both start null.
	 */
	private String caseUniqueId;
	
	public AddMediaToCaseDataForm() {
		super();
		setCustomForm("/WEB-INF/pages/common/document/document-media/bulkactions/AddMediaToCaseForm.jsp");
	}
	public Integer getModuleId() {
		return moduleId;
	}
	public void setModuleId(Integer moduleId) {
		this.moduleId = moduleId;
	}
	public String getCaseUniqueId() {
		return caseUniqueId;
	}
	public void setCaseUniqueId(String caseUniqueId) {
		this.caseUniqueId = caseUniqueId;
	}

}
