/*
 * Builds an action without parameters that, each time it runs, sets a boolean provider to the
 * opposite of its current value.
 */
package com.quatetix.mscope.commonviewer.common.provider.action;

import com.quatetix.mscope.common.provider.SettableProvider;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionInstance;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionNoParam;

public class ToggleBooleanProviderActionExecution implements ActionExecutionNoParam {
    private final SettableProvider<Boolean> provider;

    public ToggleBooleanProviderActionExecution(SettableProvider<Boolean> provider) {
        this.provider = provider;
    }

    @Override
    public ActionExecutionInstance instantiate(String executionContext) {
        return new ActionExecutionInstance() {
            @Override
            public void execute() throws Exception {
                // The current value is unboxed for the negation, so the provider must hold a
                // non-null Boolean or this throws NullPointerException.
                provider.setValue(!provider.getValue());
            }
        };
    }
}
