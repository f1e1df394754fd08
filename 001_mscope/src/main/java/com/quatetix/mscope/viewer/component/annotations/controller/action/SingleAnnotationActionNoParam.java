/*
 * Turns an execution that needs an AnnotationModel into a parameterless action. The nested
 * Execution fetches the annotation from the provider and passes it to the wrapped execution. The
 * constructor hands the identifier, this adapter and any vetoers to SimpleActionNGNoParam.
 */
package com.quatetix.mscope.viewer.component.annotations.controller.action;

import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionInstance;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionWithParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.SimpleActionNGNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.identifier.EnumActionIdentifierNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.stateprovider.ActionNGVetoer;
import com.quatetix.mscope.viewer.component.annotations.AnnotationAction;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;

class SingleAnnotationActionNoParam
extends SimpleActionNGNoParam<AnnotationAction>
{
    SingleAnnotationActionNoParam(
            EnumActionIdentifierNoParam<AnnotationAction> identifier,
            ActionExecutionWithParam<AnnotationModel> actionExecution,
            ObservableProvider<AnnotationModel> annotationProvider,
            ActionNGVetoer ... vetoers
        )
    {
        super(identifier, new Execution(actionExecution, annotationProvider), vetoers);
    }
    
    /**
     * Holds only the delegate and the provider and caches no annotation of its own, so one
     * instance serves every later execution.
     */
    private static class Execution implements ActionExecutionNoParam
    {
        private final ActionExecutionWithParam<AnnotationModel> delegate;
        private final Provider<AnnotationModel> annotationProvider;
        
        private Execution(
                ActionExecutionWithParam<AnnotationModel> delegate,
                Provider<AnnotationModel> annotationProvider
            )
        {
            super();
            this.delegate = delegate;
            this.annotationProvider = annotationProvider;
        }

        @Override
        public ActionExecutionInstance instantiate(final String context)
        {
            return new ActionExecutionInstance()
            {
                @Override
                public void execute() throws Exception
                {
                    // The annotation is fetched when execute runs, not when instantiate is called.
                    // The delegate therefore acts on whichever annotation the provider holds at
                    // that moment, and whatever the provider returns is passed straight through.
                    delegate.instantiate(annotationProvider.getValue(), context).execute();
                }
            };
        }
    }
}
