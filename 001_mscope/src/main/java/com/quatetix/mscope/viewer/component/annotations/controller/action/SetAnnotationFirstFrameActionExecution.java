/*
 * Sets an annotation's first frame to the viewer's current frame. The frame is read from the
 * provider when the action executes. A value that would put the first frame after an existing last
 * frame is refused.
 */
package com.quatetix.mscope.viewer.component.annotations.controller.action;

import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionInstance;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionWithParam;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;

class SetAnnotationFirstFrameActionExecution implements ActionExecutionWithParam<AnnotationModel>
{
    private final Provider<Integer> currentFrameProvider;
    
    SetAnnotationFirstFrameActionExecution(Provider<Integer> currentFrameProvider)
    {
        this.currentFrameProvider = currentFrameProvider;
    }

    @Override
    public ActionExecutionInstance instantiate(final AnnotationModel parameter, final String context)
    {
        return new ActionExecutionInstance()
        {
            
            @Override
            public void execute() throws Exception
            {
                int lastFrame = parameter.getAnnotation().getLastFrame();
                int currentFrame = currentFrameProvider.getValue();
                // A negative last frame sets no bound. Otherwise the update is skipped only when
                // current exceeds last. With last 10, current 12 does nothing, while current 10 or
                // 8 becomes the first frame.
                if (!(lastFrame >= 0) || !(currentFrame > lastFrame)) 
                {
                    parameter.setFirstFrame(currentFrame);
                }
            }
        };
    }
}
