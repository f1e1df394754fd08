/*
 * Toggles the visibility of a single annotation, or of a whole group when the model is a group,
 * within one display context, then runs a navigation action. A group counts as visible only when
 * it is entirely visible. When something is being shown and the current frame lies outside its
 * frame range, frameAction first moves to the annotation's first frame. The state change comes
 * after any frame move.
 */
package com.quatetix.mscope.viewer.component.annotations.controller.action;

import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGWithParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionInstance;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionWithParam;
import com.quatetix.mscope.viewer.common.basic.ViewerImageDisplayContext;
import com.quatetix.mscope.viewer.component.annotations.controller.AnnotationUtil;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationListModel;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;

import java.util.List;

class ToggleAnnotationVisibilityActionExecution implements ActionExecutionWithParam<AnnotationModel>
{
    private final AnnotationListModel annotationListModel;
    private final ViewerImageDisplayContext visibilityContext;
    private final ActionNGNoParam navigationAction;
    private final ActionNGWithParam<Integer> frameAction;
    private final Provider<Integer> currentFrameProvider;
    
    ToggleAnnotationVisibilityActionExecution(
            AnnotationListModel annotationListModel,
            ActionNGNoParam navigationAction,
            ActionNGWithParam<Integer> frameAction,
            Provider<Integer> currentFrameProvider,
            ViewerImageDisplayContext visibilityContext
        )
    {
        this.annotationListModel = annotationListModel;
        this.navigationAction = navigationAction;
        this.frameAction = frameAction;
        this.currentFrameProvider = currentFrameProvider;
        this.visibilityContext = visibilityContext;
    }

    @Override
    public ActionExecutionInstance instantiate(final AnnotationModel parameter, final String context)
    {
        return new ActionExecutionInstance()
        {
            @Override
            public void execute() throws Exception
            {
                if (AnnotationUtil.isGroup(parameter))
                    toggleGroupVisibility(parameter, context);
                else
                    toggleAnnotationVisibility(parameter, context);
                // Runs after either branch on every toggle, whether the annotation was shown or
                // hidden.
                navigationAction.execute(context);
            }
        };
    }
    
    private void toggleGroupVisibility(AnnotationModel annotationModel, String context)
    {
        // A partly visible group counts as not visible, so toggling it shows it. With 2 of 3
        // elements visible, nowVisible becomes true.
        boolean nowVisible = !AnnotationUtil.isGroupEntirelyVisible(annotationModel, annotationListModel, visibilityContext);
        if (nowVisible)
        {
            List<AnnotationModel> elements = AnnotationUtil.getGroupElements(annotationModel, annotationListModel);
            // Only the first element decides whether to change frame. An empty group skips the
            // frame switch but is still passed to setGroupVisible.
            if (!elements.isEmpty())
                switchSlideIfNecessary(elements.get(0), context);
        }
        AnnotationUtil.setGroupVisible(annotationModel, nowVisible, annotationListModel, visibilityContext);
    }
    
    private void toggleAnnotationVisibility(AnnotationModel annotationModel, String context)
    {
        boolean nowVisible = !annotationModel.isVisible(visibilityContext);
        if (nowVisible)
            switchSlideIfNecessary(annotationModel, context);
        // The frame switch happens before the annotation is made visible. Hiding never changes the
        // frame.
        annotationModel.setVisible(nowVisible, visibilityContext);
    }
    
    private void switchSlideIfNecessary(AnnotationModel annotationModel, String context)
    {
        // The current frame is read at this moment. When it falls outside the annotation's frames,
        // frameAction jumps to the annotation's first frame in the same context.
        if (SelectAndViewAnnotationActionExecution.isCurrentFrameOutsideAnnotationFrames(currentFrameProvider.getValue(), annotationModel))
        {
            frameAction.execute(annotationModel.getAnnotation().getFirstFrame(), context);
        }
    }
}
