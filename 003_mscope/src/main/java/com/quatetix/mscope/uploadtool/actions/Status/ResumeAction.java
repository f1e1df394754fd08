package com.quatetix.mscope.uploadtool.actions.Status;

import com.quatetix.mscope.commonviewer.actions.ActionNoParam;
import com.quatetix.mscope.uploadtool.component.upload.UploadProcess;

/**
 * Resumes by calling performUpload again on its process.
 */
public class ResumeAction implements ActionNoParam {
	
	private final UploadProcess uploadProcess;

	public ResumeAction(UploadProcess uploadProcess) {
		this.uploadProcess = uploadProcess;
		}
	
	@Override
	   public void run() {
		uploadProcess.performUpload();
	   }

}
