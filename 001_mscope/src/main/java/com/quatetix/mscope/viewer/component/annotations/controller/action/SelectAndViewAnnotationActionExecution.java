/*
 * Selects an annotation for viewing within one display context. The instance from instantiate only
 * calls selectAnnotation, which the edit action also reuses. selectAnnotation ends editing on the
 * previous selection, records the new one and optionally hides every annotation. It then makes the
 * chosen annotation visible and moves to its first frame when the current frame lies outside its
 * range. Last, it runs the navigation action.
 */
package com.quatetix.mscope.viewer.component.annotations.controller.action;

import com.quatetix.mscope.common.media.annotation.Annotation;
import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGWithParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionInstance;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionWithParam;
import com.quatetix.mscope.viewer.common.basic.ViewerImageDisplayContext;
import com.quatetix.mscope.viewer.component.annotations.controller.AnnotationUtil;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationListModel;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;

class SelectAndViewAnnotationActionExecution implements ActionExecutionWithParam<AnnotationModel> {

    private final AnnotationListModel annotationListModel;
    private final ViewerImageDisplayContext visibilityContext;
    private final boolean hideOtherAnnotations;
    private final ActionNGNoParam navigationAction;
    private final ActionNGWithParam<Integer> frameAction;
    private final Provider<Integer> currentFrameProvider;

    SelectAndViewAnnotationActionExecution(AnnotationListModel annotationListModel,
                                           ActionNGNoParam navigationAction,
                                           ActionNGWithParam<Integer> frameAction,
                                           Provider<Integer> currentFrameProvider,
                                           boolean hideOtherAnnotations,
                                           ViewerImageDisplayContext visibilityContext) {
        this.annotationListModel = annotationListModel;
        this.navigationAction = navigationAction;
        this.frameAction = frameAction;
        this.currentFrameProvider = currentFrameProvider;
        this.hideOtherAnnotations = hideOtherAnnotations;
        this.visibilityContext = visibilityContext;
    }

    @Override
    public ActionExecutionInstance instantiate(final AnnotationModel parameter, final String context) {
        return new ActionExecutionInstance() {
            @Override
            public void execute() {
                selectAnnotation(
                        parameter, annotationListModel, navigationAction, frameAction,
                        currentFrameProvider, hideOtherAnnotations, visibilityContext, context);
            }
        };
    }

    static void selectAnnotation(AnnotationModel annotationModel,
                                 AnnotationListModel annotationListModel,
                                 ActionNGNoParam navigationAction,
                                 ActionNGWithParam<Integer> frameAction,
                                 Provider<Integer> currentFrameProvider,
                                 boolean hideOtherAnnotations,
                                 ViewerImageDisplayContext visibilityContext,
                                 String context) {

        // Only a previous selection that is a different instance loses its editing state;
        // reselecting the same model keeps it editing.
        AnnotationModel selected = annotationListModel.getSelectedElement(visibilityContext);
        if (selected != null && selected != annotationModel) {
            selected.setEditing(false);
        }

        // The selection is recorded even when annotationModel is null; every later step that needs
        // an annotation is then skipped.
        annotationListModel.setSelectedElement(annotationModel, visibilityContext);

        // Hiding runs before the chosen annotation is made visible, so when hideOtherAnnotations
        // is set it is the one left shown.
        if (hideOtherAnnotations) {
            for (AnnotationModel annotation : annotationListModel) {
                annotation.setVisible(false, visibilityContext);
            }
        }

        if (annotationModel != null && annotationModel.getAnnotation() != null) {
            AnnotationUtil.setAnnotationVisible(
                    annotationModel, annotationListModel, visibilityContext);
            // For an annotation spanning frames 3 to 7 with the current frame at 9, the frame
            // action jumps to frame 3 before navigating.
            if (isCurrentFrameOutsideAnnotationFrames(
                    currentFrameProvider.getValue(), annotationModel)) {
                frameAction.execute(annotationModel.getAnnotation().getFirstFrame(), context);
            }
            // Navigation runs whether or not the frame changed.
            navigationAction.execute(context);
        }
    }

    // A negative bound means the annotation is unbounded on that side. Returns
    // true when the current frame lies after the last frame or before the
    // first frame of the annotation.
    static boolean isCurrentFrameOutsideAnnotationFrames(int currentFrame,
                                                         AnnotationModel annotationModel) {
        Annotation annotation = annotationModel.getAnnotation();
        int firstFrame = annotation.getFirstFrame();
        int lastFrame = annotation.getLastFrame();
        // With first 3 and last 7, frame 9 is outside through the last bound and frame 1 through
        // the first, while frame 5 is inside. With both bounds at -1 the result is always false.
        return (lastFrame >= 0 && lastFrame < currentFrame)
                || (firstFrame >= 0 && firstFrame > currentFrame);
    }
}
