/*
 * Holds the ids for a bulk delete media action together with the media ids to keep. Its
 * constructors forward to the base bulk-action form with a null action name when only ids are
 * given. No JSP page is set here.
 */
package com.quatetix.mscope.ehpclient.data.media.bulkactions;

import com.quatetix.mscope.ehpclient.data.DataBulkActionForm;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Encapsulates the input of the bulk delete media action
 *
 */
public class DeleteMediaDataForm extends DataBulkActionForm {
	
	// fields
	private List<Integer> keepMediaIds = new ArrayList<>();

	public DeleteMediaDataForm() {
		super();
	}
	
	public DeleteMediaDataForm(String actionName) {
		super(actionName);
	}
	
	public DeleteMediaDataForm(List<Integer> ids) {
		// Passes a null action name, so a form built from ids alone carries no action name.
		super(null,ids);
	}
	
	public DeleteMediaDataForm(List<Integer>ids, List<Integer> keepMediaIds) {
		super(null,ids);
		// Replaces the default empty list with the given one; passing null leaves getKeepMediaIds
		// returning null.
		this.keepMediaIds = keepMediaIds;
	}
	
	public List<Integer> getKeepMediaIds() {
		return keepMediaIds;
	}

	public void setKeepMediaIds(List<Integer> keepMediaIds) {
		this.keepMediaIds = keepMediaIds;
	}

}
