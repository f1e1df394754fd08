/*
 * Sets an annotation's line width from an (annotation, width) pair.
 * SingleAnnotationActionWithParam builds that pair from the active annotation and the action's
 * argument.
 */
package com.quatetix.mscope.viewer.component.annotations.controller.action;

import com.quatetix.mscope.common.datatypes.Tuple2;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionInstance;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionWithParam;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;

class SetAnnotationLineWidthActionExecution implements ActionExecutionWithParam<Tuple2<AnnotationModel, Integer>>
{
    @Override
    public ActionExecutionInstance instantiate(final Tuple2<AnnotationModel, Integer> parameter, String context)
    {
        return new ActionExecutionInstance()
        {
            @Override
            public void execute() throws Exception
            {
                // _1 is the annotation model and _2 the requested width. The width is passed on as
                // given, with no range check here.
                parameter._1.setLineWidth(parameter._2);
            }
        };
    }
}
