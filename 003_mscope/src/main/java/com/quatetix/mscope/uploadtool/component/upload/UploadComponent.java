/*
 * Gives the upload UI access to the upload model, the upload media manager, named actions and the
 * upload action. In the implementation shown, getAction returns null for any name that is not an
 * UploadActions key.
 */
package com.quatetix.mscope.uploadtool.component.upload;

import com.quatetix.mscope.commonviewer.actions.ActionComponent;
import com.quatetix.mscope.commonviewer.actions.ActionNoParam;
import com.quatetix.mscope.uploadtool.actions.UploadAction;
import com.quatetix.mscope.uploadtool.view.upload.UploadActionSetFactory;

import javax.swing.JCheckBox;

public interface UploadComponent extends ActionComponent {

	UploadActionSetFactory getUploadActionSetFactory();

	UploadModel getUploadModel();

	UploadMediaManager getUploadMediaManager();

	ActionNoParam getAction(String name);

	void setRejectCheckBox(JCheckBox rejectCheckBox);
	
	UploadAction getUploadAction();
}
