/*
 * Sets an annotation's title from an (annotation, text) pair. SingleAnnotationActionWithParam
 * builds that pair from the active annotation and the action's argument.
 */
package com.quatetix.mscope.viewer.component.annotations.controller.action;

import com.quatetix.mscope.common.datatypes.Tuple2;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionInstance;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionWithParam;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;

class SetAnnotationTitleActionExecution implements ActionExecutionWithParam<Tuple2<AnnotationModel, String>>
{
    @Override
    public ActionExecutionInstance instantiate(final Tuple2<AnnotationModel, String> parameter, String context)
    {
        return new ActionExecutionInstance()
        {
            @Override
            public void execute() throws Exception
            {
                // _1 is the annotation model and _2 the new title. The title is handed over
                // unchanged, with no trimming or check for empty text here.
                parameter._1.setTitle(parameter._2);
            }
        };
    }
}
