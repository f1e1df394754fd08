/*
 * Shows or hides an annotation's title from an (annotation, flag) pair.
 * SingleAnnotationActionWithParam builds that pair from the active annotation and the action's
 * argument.
 */
package com.quatetix.mscope.viewer.component.annotations.controller.action;

import com.quatetix.mscope.common.datatypes.Tuple2;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionInstance;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionWithParam;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;

class SetAnnotationTitleShownActionExecution implements ActionExecutionWithParam<Tuple2<AnnotationModel, Boolean>>
{
    @Override
    public ActionExecutionInstance instantiate(final Tuple2<AnnotationModel, Boolean> parameter, String context)
    {
        return new ActionExecutionInstance()
        {
            @Override
            public void execute() throws Exception
            {
                // _1 is the annotation model and _2 the flag. The Boolean is unboxed into the
                // setter, so the pair must carry a non-null value.
                parameter._1.setShowTitle(parameter._2);
            }
        };
    }
}
