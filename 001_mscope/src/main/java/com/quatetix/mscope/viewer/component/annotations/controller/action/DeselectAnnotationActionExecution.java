/*
 * Clears the annotation list's selection by setting the selected element to null, tagged with the
 * display context given to the constructor.
 */
package com.quatetix.mscope.viewer.component.annotations.controller.action;

import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionInstance;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionNoParam;
import com.quatetix.mscope.viewer.common.basic.ViewerImageDisplayContext;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationListModel;

class DeselectAnnotationActionExecution implements ActionExecutionNoParam {

	private final AnnotationListModel annotationListModel;
	private final ViewerImageDisplayContext context;

	DeselectAnnotationActionExecution(AnnotationListModel annotationListModel,
			ViewerImageDisplayContext context) {
		this.annotationListModel = annotationListModel;
		this.context = context;
	}

	@Override
	public ActionExecutionInstance instantiate(String context) {

		return new ActionExecutionInstance() {
			@Override
			public void execute() {
				// The qualified `this.context` is needed because `instantiate`'s `String`
				// parameter, also named `context`, shadows the field.
				annotationListModel.setSelectedElement(null,
						DeselectAnnotationActionExecution.this.context);
			}
		};
	}

}
