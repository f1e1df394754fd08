/*
 * Holds the list of rules for the bulk classify media action and points the inherited form at the
 * ClassifyMedia JSP when constructed.
 */
package com.quatetix.mscope.ehpclient.data.media.bulkactions;

import com.quatetix.mscope.ehpclient.data.DataBulkActionForm;

import java.util.ArrayList;
import java.util.List;

public class ClassifyMediaDataForm extends DataBulkActionForm {

	// fields
	private List<ClassifyMediaRuleDataForm> rules = new ArrayList<>();
	
	// constructor
	public ClassifyMediaDataForm() {
		super();
		setCustomForm("/WEB-INF/pages/common/document/document-media/bulkactions/ClassifyMediaForm.jsp");
	}
	
	// getters / setters
	public List<ClassifyMediaRuleDataForm> getRules() {
		return rules;
	}
	/**
	 * Replaces the initial empty list outright, so passing null leaves getRules returning null.
	 */
	public void setRules(List<ClassifyMediaRuleDataForm> rules) {
		this.rules = rules;
	}
	
	
}
