/*
 * Supplies an upload action set whose cancel and resume actions are both bound to the upload
 * process passed in.
 */
package com.quatetix.mscope.uploadtool.view.upload;

import com.quatetix.mscope.uploadtool.actions.Status.CancelAction;
import com.quatetix.mscope.uploadtool.actions.Status.ResumeAction;
import com.quatetix.mscope.uploadtool.component.upload.UploadProcess;

/**
 * The factory implementation for a UploadActionSet.
 *
 */
public class UploadActionSetFactoryImpl implements UploadActionSetFactory {
    @Override
    public UploadActionSet getUploadActionSet(UploadProcess uploadProcess) {
        // Each call makes a new set and new actions, so two calls never share action objects.
        return new UploadActionSetImpl(new CancelAction(uploadProcess), new ResumeAction(uploadProcess));
    }
}
