/*
 * Turns an execution that expects an (annotation, value) pair into an action that takes just the
 * value T. The nested Execution puts the provider's current annotation and the caller's argument
 * into a Tuple2 and hands it to the wrapped execution. The Set…ActionExecution classes in this
 * package are delegates of this kind: they read the model from _1 and the value from _2.
 */
package com.quatetix.mscope.viewer.component.annotations.controller.action;

import com.quatetix.mscope.common.datatypes.Tuple2;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionInstance;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionWithParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.SimpleActionNGWithParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.identifier.EnumActionIdentifierWithParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.stateprovider.ActionNGVetoer;
import com.quatetix.mscope.viewer.component.annotations.AnnotationAction;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;

class SingleAnnotationActionWithParam<T>
extends SimpleActionNGWithParam<T, AnnotationAction>
{
    SingleAnnotationActionWithParam(
            EnumActionIdentifierWithParam<T, AnnotationAction> identifier,
            ActionExecutionWithParam<Tuple2<AnnotationModel, T>> actionExecution,
            ObservableProvider<AnnotationModel> annotationProvider,
            ActionNGVetoer ... vetoers
        )
    {
        super(identifier, new Execution<T>(actionExecution, annotationProvider), vetoers);
    }
    
    /**
     * Keeps only its two references and no per-call state, so a single instance is reused for
     * every call.
     */
    private static class Execution<T>
    implements ActionExecutionWithParam<T>
    {
        private final ActionExecutionWithParam<Tuple2<AnnotationModel, T>> delegate;
        private final Provider<AnnotationModel> annotationProvider;
        
        private Execution(
                ActionExecutionWithParam<Tuple2<AnnotationModel, T>> delegate,
                Provider<AnnotationModel> annotationProvider
            )
        {
            super();
            this.delegate = delegate;
            this.annotationProvider = annotationProvider;
        }

        @Override
        public ActionExecutionInstance instantiate(final T parameter, final String context)
        {
            return new ActionExecutionInstance()
            {
                @Override
                public void execute() throws Exception
                {
                    // A fresh Tuple2 is built on each execute, and the annotation is looked up at
                    // that moment rather than at instantiate. If the active annotation changes
                    // between the two calls, the newer one is used.
                    delegate.instantiate(new Tuple2<AnnotationModel, T>(annotationProvider.getValue(), parameter), context).execute();
                }
            };
        }
    }
}
