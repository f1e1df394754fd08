/*
 * Controls one media upload: start or resume, cancel, and pause.
 */
package com.quatetix.mscope.uploadtool.component.upload;

public interface UploadProcess {
	void performUpload();
	void cancelUpload();
	void pauseUpload();
}
