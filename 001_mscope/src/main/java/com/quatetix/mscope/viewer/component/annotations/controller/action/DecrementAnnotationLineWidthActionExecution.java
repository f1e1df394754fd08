/*
 * Makes an annotation's line one unit thinner, never going below width 1.
 */
package com.quatetix.mscope.viewer.component.annotations.controller.action;

import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionInstance;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionWithParam;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;

class DecrementAnnotationLineWidthActionExecution implements
		ActionExecutionWithParam<AnnotationModel> {

	@Override
	public ActionExecutionInstance instantiate(
			final AnnotationModel parameter, String context) {
		return new ActionExecutionInstance() {
			@Override
			public void execute() throws Exception {
				int width = parameter.getAnnotation().getLineWidth();
				// A width of 3 becomes 2; a width of 1 or less is left unchanged.
				if (width > 1) {
					parameter.setLineWidth(width - 1);
				}
			}
		};
	}

}
