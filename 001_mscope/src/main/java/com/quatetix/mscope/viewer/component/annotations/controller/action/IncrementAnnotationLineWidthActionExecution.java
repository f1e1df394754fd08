/*
 * Increases an annotation's line width by one, reading the width from the wrapped annotation and
 * writing it through the model.
 */
package com.quatetix.mscope.viewer.component.annotations.controller.action;

import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionInstance;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionWithParam;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;

class IncrementAnnotationLineWidthActionExecution implements
		ActionExecutionWithParam<AnnotationModel> {
	@Override
	public ActionExecutionInstance instantiate(
			final AnnotationModel parameter, String context) {
		return new ActionExecutionInstance() {
			@Override
			public void execute() throws Exception {
				// No upper limit is checked here.
				parameter.setLineWidth(parameter.getAnnotation().getLineWidth() + 1);
			}
		};
	}
}
