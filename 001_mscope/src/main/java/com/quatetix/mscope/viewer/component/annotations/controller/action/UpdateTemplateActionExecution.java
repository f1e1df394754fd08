/*
 * Makes an annotation the template value. When executed, it takes the Annotation out of the passed
 * model and gives it to the Setter supplied at construction.
 */
package com.quatetix.mscope.viewer.component.annotations.controller.action;

import com.quatetix.mscope.common.media.annotation.Annotation;
import com.quatetix.mscope.common.provider.Setter;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionInstance;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionWithParam;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;

class UpdateTemplateActionExecution
implements ActionExecutionWithParam<AnnotationModel>
{
    private final Setter<Annotation> annotationTemplateHolder;

    UpdateTemplateActionExecution(Setter<Annotation> annotationTemplateHolder)
    {
        this.annotationTemplateHolder = annotationTemplateHolder;
    }

    @Override
    public ActionExecutionInstance instantiate(final AnnotationModel parameter, String context)
    {
        return new ActionExecutionInstance()
        {
            @Override
            public void execute() throws Exception
            {
                // The annotation is read from the model only when execute runs, not when
                // instantiate is called. This class keeps no reference to it afterwards.
                annotationTemplateHolder.setValue(parameter.getAnnotation());
            }
        };
    }
}
