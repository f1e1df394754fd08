/*
 * Clears the stored relative magnification index of the annotation model passed in when it
 * executes. It needs no other state, so one instance can serve any number of calls.
 */
package com.quatetix.mscope.viewer.component.annotations.controller.action;

import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionInstance;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionWithParam;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;

class UnsetAnnotationRelMagIdxActionExecution implements ActionExecutionWithParam<AnnotationModel>
{
    @Override
    public ActionExecutionInstance instantiate(final AnnotationModel parameter, final String context)
    {
        return new ActionExecutionInstance()
        {
            @Override
            public void execute() throws Exception
            {
                parameter.unsetRelMagIdx();
            }
        };
    }
}
