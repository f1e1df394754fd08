/*
 * Decides per annotation whether an action is enabled; NO_ACTION_ENABLED_ADAPTER enables it for
 * every annotation, null included.
 */
package com.quatetix.mscope.viewer.component.annotations.controller.action;

import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;

interface AnnotationActionEnabledAdapter
{
	AnnotationActionEnabledAdapter NO_ACTION_ENABLED_ADAPTER = new AnnotationActionEnabledAdapter()
	{
		@Override
		public boolean isEnabledFor(AnnotationModel annotationModel)
		{
			return true;
		}
	};
	
	boolean isEnabledFor(AnnotationModel annotationModel);

}
