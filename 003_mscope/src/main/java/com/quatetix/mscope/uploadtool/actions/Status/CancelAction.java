package com.quatetix.mscope.uploadtool.actions.Status;

import com.quatetix.mscope.commonviewer.actions.ActionNoParam;
import com.quatetix.mscope.uploadtool.component.upload.UploadProcess;

/**
 * Cancels the one upload process given at construction.
 */
public class CancelAction implements ActionNoParam {
	
	private final UploadProcess uploadProcess;

	public CancelAction(UploadProcess uploadProcess) {
		this.uploadProcess = uploadProcess;
		}
	
	@Override
	public void run() {
		uploadProcess.cancelUpload();
	}
}
