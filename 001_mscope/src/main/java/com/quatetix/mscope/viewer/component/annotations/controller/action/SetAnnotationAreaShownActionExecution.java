/*
 * Sets whether an annotation model shows its area, with the model and the flag passed together as
 * one pair.
 */
package com.quatetix.mscope.viewer.component.annotations.controller.action;

import com.quatetix.mscope.common.datatypes.Tuple2;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionInstance;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionWithParam;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;

class SetAnnotationAreaShownActionExecution implements ActionExecutionWithParam<Tuple2<AnnotationModel, Boolean>> {

    @Override
    public ActionExecutionInstance instantiate(final Tuple2<AnnotationModel, Boolean> parameter, String context) {
        return new ActionExecutionInstance() {
            @Override
            public void execute() throws Exception {
                // The model is _1 and the flag _2; both are read from the pair only when the
                // instance executes, not when it is created.
                parameter._1.setShowArea(parameter._2);
            }
        };
    }
}
