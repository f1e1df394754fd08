/*
 * Makes an annotation span all frames by setting both frame bounds to -1.
 */
package com.quatetix.mscope.viewer.component.annotations.controller.action;

import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionInstance;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionWithParam;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;

class SetAnnotationAllFramesActionExecution implements ActionExecutionWithParam<AnnotationModel> {

    @Override
    public ActionExecutionInstance instantiate(final AnnotationModel parameter, String context) {
        return new ActionExecutionInstance() {
            @Override
            public void execute() throws Exception {
                // Negative bounds count as unbounded in SelectAndViewAnnotationActionExecution, so
                // selecting such an annotation never triggers a frame jump.
                parameter.setFirstFrame(-1);
                parameter.setLastFrame(-1);
            }
        };
    }
}
