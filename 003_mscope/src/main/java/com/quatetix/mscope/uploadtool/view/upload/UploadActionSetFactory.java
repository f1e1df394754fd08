/*
 * Builds the set of cancel and resume actions for a given upload process.
 */
package com.quatetix.mscope.uploadtool.view.upload;

import com.quatetix.mscope.uploadtool.component.upload.UploadProcess;

public interface UploadActionSetFactory {
    public UploadActionSet getUploadActionSet(UploadProcess uploadProcess);
}
