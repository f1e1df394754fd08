/*
 * Sets an annotation model's description from a pair holding the model and the new text.
 */
package com.quatetix.mscope.viewer.component.annotations.controller.action;

import com.quatetix.mscope.common.datatypes.Tuple2;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionInstance;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionWithParam;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;

class SetAnnotationDescriptionActionExecution implements ActionExecutionWithParam<Tuple2<AnnotationModel, String>> {

    @Override
    public ActionExecutionInstance instantiate(final Tuple2<AnnotationModel, String> parameter, String context) {
        return new ActionExecutionInstance() {
            @Override
            public void execute() throws Exception {
                // The model is _1 and the text _2; both are read from the pair only when the
                // instance executes.
                parameter._1.setDescription(parameter._2);
            }
        };
    }
}
