/*
 * Holds one cancel action and one resume action, fixed at construction, and hands them back
 * unchanged to the upload view.
 */
package com.quatetix.mscope.uploadtool.view.upload;

import com.quatetix.mscope.commonviewer.actions.ActionNoParam;

/**
 * The class that houses and delivers the actions used in the upload view.
 *
 */
public class UploadActionSetImpl implements UploadActionSet {
    private final ActionNoParam cancelAction;
    private final ActionNoParam resumeAction;

    /**
     * Both actions are stored as given, with no null check, so a null passed here is later
     * returned as null by its getter.
     */
    public UploadActionSetImpl(ActionNoParam cancelAction, ActionNoParam resumeAction) {
        this.resumeAction = resumeAction;
        this.cancelAction = cancelAction;
    }

    @Override
    public ActionNoParam getCancelAction() {
        return cancelAction;
    }

    @Override
    public ActionNoParam getResumeAction() {
        return resumeAction;
    }
}
