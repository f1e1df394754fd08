/*
 * Copies the attributes of a template annotation onto the annotation model given to the action.
 */
package com.quatetix.mscope.viewer.component.annotations.controller.action;

import com.quatetix.mscope.common.media.annotation.Annotation;
import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionInstance;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionWithParam;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;

class ApplyTemplateActionExecution 
	implements ActionExecutionWithParam<AnnotationModel>
{
	private final Provider<Annotation> annotationTemplateProvider;
	
	ApplyTemplateActionExecution(Provider<Annotation> annotationTemplateProvider)
	{
		this.annotationTemplateProvider = annotationTemplateProvider;
	}
	
	@Override
	public ActionExecutionInstance instantiate(final AnnotationModel parameter, String context)
	{
		
		return new ActionExecutionInstance()
		{
			
			@Override
			public void execute() throws Exception
			{
				// The template is fetched when the action executes, not when it is instantiated,
				// so the provider's current value is applied.
				parameter.copyAttributesFrom(annotationTemplateProvider.getValue());
			}
		};
	}

}
