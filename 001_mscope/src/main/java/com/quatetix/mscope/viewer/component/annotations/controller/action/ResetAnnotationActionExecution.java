/*
 * Reverts an annotation's edits back to its original. An unsaved annotation has the original's
 * attributes copied into the model. A saved one has the original copied into its current
 * annotation object in place. That object is set back on the model, and editing mode is turned
 * off.
 */
package com.quatetix.mscope.viewer.component.annotations.controller.action;

import com.quatetix.mscope.common.media.annotation.Annotation;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionInstance;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionWithParam;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;

class ResetAnnotationActionExecution implements
		ActionExecutionWithParam<AnnotationModel> {
	@Override
	public ActionExecutionInstance instantiate(
			final AnnotationModel parameter, String context) {
		return new ActionExecutionInstance() {
			@Override
			public void execute() throws Exception {
				if (parameter.isUnsavedAnnotation()) {
					parameter.copyAttributesFrom(parameter
							.getOriginalAnnotation());
				} else {
					final Annotation original = parameter
							.getOriginalAnnotation();
					final Annotation current = parameter.getAnnotation();
					current.copy(original);
					parameter.setAnnotation(current);
					parameter.setEditing(false);
				}
			}

		};
	}
}
