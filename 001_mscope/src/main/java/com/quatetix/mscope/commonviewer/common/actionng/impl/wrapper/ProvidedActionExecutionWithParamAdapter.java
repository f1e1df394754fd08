/*
 * Turns a parameterized execution into a no-parameter one. The parameter is read from a provider
 * each time an instance is created.
 */
package com.quatetix.mscope.commonviewer.common.actionng.impl.wrapper;

import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionInstance;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionNoParam;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionWithParam;

/**
 * This execution can fetch a parameter from a provider and execute the
 * delegates action with that parameter.
 */
public class ProvidedActionExecutionWithParamAdapter<T> implements
        ActionExecutionNoParam {

    private final ActionExecutionWithParam<T> delegate;
    private final Provider<T> provider;

    public ProvidedActionExecutionWithParamAdapter(
            ActionExecutionWithParam<T> delegate, Provider<T> provider) {
        this.delegate = delegate;
        this.provider = provider;
    }

    @Override
    public ActionExecutionInstance instantiate(String context) {
        // The provider is read and the delegate instance is created at instantiate time, not when
        // execute runs. A value that changes between the two calls is not seen.
        final ActionExecutionInstance delegateInstantiation = this.delegate
                .instantiate(this.provider.getValue(), context);
        // The returned instance only forwards execute, so any exception thrown by the delegate
        // reaches the caller unchanged.
        return new ActionExecutionInstance() {

            @Override
            public void execute() throws Exception {
                delegateInstantiation.execute();
            }

        };
    }

}
