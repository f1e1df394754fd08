/*
 * Sets an annotation's last frame to the viewer's current frame. The frame is read from the
 * provider when the action executes. A value that would put the last frame before an existing
 * first frame is refused.
 */
package com.quatetix.mscope.viewer.component.annotations.controller.action;

import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionInstance;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionWithParam;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;

class SetAnnotationLastFrameActionExecution implements ActionExecutionWithParam<AnnotationModel>
{
    private final Provider<Integer> currentFrameProvider;
    
    SetAnnotationLastFrameActionExecution(Provider<Integer> currentFrameProvider)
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
                int firstFrame = parameter.getAnnotation().getFirstFrame();
                int currentFrame = currentFrameProvider.getValue();
                // A negative first frame sets no bound. Otherwise the update is skipped only when
                // current is below first. With first 5, current 3 does nothing, while current 5 or
                // 9 becomes the last frame.
                if (!(firstFrame >= 0) || !(currentFrame < firstFrame)) 
                {
                    parameter.setLastFrame(currentFrame);
                }
            }
        };
    }
}
