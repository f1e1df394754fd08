/*
 * Turns a per-annotation execution into an action without a parameter that applies it to every
 * annotation in the list model. An inclusion predicate can filter which annotations it is applied
 * to. When executed, the list is walked in its iteration order. For each accepted annotation, a
 * fresh delegate instance is created with the same context and run at once. An exception from one
 * annotation stops the walk, so later annotations are not processed.
 */
package com.quatetix.mscope.viewer.component.annotations.controller.action;

import com.quatetix.mscope.common.datatypes.Predicate;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionInstance;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionWithParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.SimpleActionNGNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.identifier.EnumActionIdentifierNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.stateprovider.ActionNGVetoer;
import com.quatetix.mscope.viewer.component.annotations.AnnotationAction;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationListModel;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;

class AllAnnotationsAction extends SimpleActionNGNoParam<AnnotationAction>
{
	AllAnnotationsAction(EnumActionIdentifierNoParam<AnnotationAction> identifier, 
			ActionExecutionWithParam<AnnotationModel> actionExecution,
			AnnotationListModel annotationListModel,
			ActionNGVetoer ... vetoers)
	{
		// Uses NO_PREDICATE, so every annotation in the list is included.
		this(identifier, actionExecution, annotationListModel, NO_PREDICATE, vetoers);
	}
	
	AllAnnotationsAction(EnumActionIdentifierNoParam<AnnotationAction> identifier, 
			ActionExecutionWithParam<AnnotationModel> actionExecution,
			AnnotationListModel annotationListModel,
			Predicate<AnnotationModel> inclusionPredicate,
			ActionNGVetoer ... vetoers)
	{
		super(identifier, new Execution(actionExecution, annotationListModel, inclusionPredicate), vetoers);
	}
	
	private static class Execution
		implements ActionExecutionNoParam
	{
		private final ActionExecutionWithParam<AnnotationModel> delegate;
		private final AnnotationListModel annotationListModel;
		private final Predicate<AnnotationModel> inclusionPredicate;

		private Execution(ActionExecutionWithParam<AnnotationModel> delegate, AnnotationListModel annotationListModel,
			Predicate<AnnotationModel> inclusionPredicate)
		{
			this.delegate = delegate;
			this.annotationListModel = annotationListModel;
			this.inclusionPredicate = inclusionPredicate;
		}

		@Override
		public ActionExecutionInstance instantiate(final String context)
		{
			return new ActionExecutionInstance()
			{
				@Override
				public void execute() throws Exception
				{
					for (AnnotationModel annotation : annotationListModel)
					{
						if (inclusionPredicate.isTrue(annotation))
						{
							// Each instance is created and executed to completion before the next
							// annotation is read from the list.
							delegate.instantiate(annotation, context).execute();
						}
					}
				}
			};
		}
	}
	
	/**
	 * Accepts any annotation, including null; this is the filter used by the constructor without a
	 * predicate.
	 */
	private static final Predicate<AnnotationModel> NO_PREDICATE = new Predicate<AnnotationModel>()
	{
		@Override
		public boolean isTrue(AnnotationModel t)
		{
			return true;
		}
	};
}
