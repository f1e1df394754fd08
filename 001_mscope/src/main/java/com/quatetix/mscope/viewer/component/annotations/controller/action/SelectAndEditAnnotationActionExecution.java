/*
 * Puts one annotation into editing and selects it. A read-only annotation yields the no-op
 * instance. Otherwise every other model in the list leaves editing and the chosen one enters it.
 * SelectAndViewAnnotationActionExecution.selectAnnotation then runs with this object's settings to
 * select it, show it, change the frame and navigate.
 */
package com.quatetix.mscope.viewer.component.annotations.controller.action;

import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.ActionNGWithParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionInstance;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionWithParam;
import com.quatetix.mscope.viewer.common.basic.ViewerImageDisplayContext;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationListModel;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;

class SelectAndEditAnnotationActionExecution implements ActionExecutionWithParam<AnnotationModel> {

    private final AnnotationListModel annotationListModel;
    private final ActionNGNoParam navigationAction;
    private final ActionNGWithParam<Integer> frameAction;
    private final Provider<Integer> currentFrameProvider;
    private final boolean hideOtherAnnotations;
    private final ViewerImageDisplayContext visibilityContext;

    SelectAndEditAnnotationActionExecution(AnnotationListModel annotationListModel,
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
        // Read-only is checked when the instance is created, so such an annotation is left
        // untouched.
        if (parameter.getAnnotation().isReadonly()) {
            return ActionExecutionInstance.NO_ACTION_EXECUTION_INSTANCE;
        } else {
            return new ActionExecutionInstance() {
                @Override
                public void execute() {
                    // Models are compared by identity, so only the chosen instance keeps its
                    // editing state.
                    for (AnnotationModel annotationModel : annotationListModel) {
                        if (annotationModel != parameter) {
                            annotationModel.setEditing(false);
                        }
                    }
                    // Setting editing before selectAnnotation is safe, because that method only
                    // ends editing on a previously selected model that is a different instance.
                    parameter.setEditing(true);
                    SelectAndViewAnnotationActionExecution.selectAnnotation(
                            parameter, annotationListModel, navigationAction,
                            frameAction, currentFrameProvider, hideOtherAnnotations, visibilityContext, context);
                }
            };
        }
    }
}
