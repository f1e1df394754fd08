package com.quatetix.mscope.uploadtool.view.upload;

import com.quatetix.mscope.commonviewer.actions.ActionNoParam;

/**
 * The interface used to house a set of actions used by the UploadView.
 *
 */
public interface UploadActionSet {
    /**
     * Both actions take no parameters; callers only trigger them.
     */
    public ActionNoParam getCancelAction();

    public ActionNoParam getResumeAction();
}
