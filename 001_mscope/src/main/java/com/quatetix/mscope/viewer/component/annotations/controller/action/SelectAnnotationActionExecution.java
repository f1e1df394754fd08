/*
 * Selects an annotation in a fixed display context, first ending editing on any different model
 * that was selected before.
 */
package com.quatetix.mscope.viewer.component.annotations.controller.action;

import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionInstance;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionWithParam;
import com.quatetix.mscope.viewer.common.basic.ViewerImageDisplayContext;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationListModel;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;

class SelectAnnotationActionExecution implements ActionExecutionWithParam<AnnotationModel> {

    private final AnnotationListModel annotationListModel;
    private final ViewerImageDisplayContext context;

    SelectAnnotationActionExecution(AnnotationListModel annotationListModel,
                                    ViewerImageDisplayContext context) {
        this.annotationListModel = annotationListModel;
        this.context = context;
    }

    @Override
    public ActionExecutionInstance instantiate(final AnnotationModel parameter, String context) {
        return new ActionExecutionInstance() {
            @Override
            public void execute() {
                // The qualified this is needed because the String parameter named context hides
                // the display-context field; the field, not the string, picks the context.
                AnnotationModel selected = annotationListModel.getSelectedElement(SelectAnnotationActionExecution.this.context);
                if (selected != null && selected != parameter) {
                    selected.setEditing(false);
                }
                annotationListModel.setSelectedElement(parameter, SelectAnnotationActionExecution.this.context);
            }
        };
    }
}
