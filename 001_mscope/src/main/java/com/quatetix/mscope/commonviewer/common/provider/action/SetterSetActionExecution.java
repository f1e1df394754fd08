/*
 * Wraps a setter as an action that takes a parameter. Each instantiation captures one parameter,
 * and running it either stores that value or clears the setter's value.
 */
package com.quatetix.mscope.commonviewer.common.provider.action;

import com.quatetix.mscope.common.provider.Setter;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionInstance;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionWithParam;

public class SetterSetActionExecution<T> implements ActionExecutionWithParam<T> {
    private final Setter<T> setter;

    public SetterSetActionExecution(Setter<T> setter) {
        this.setter = setter;
    }

    @Override
    public ActionExecutionInstance instantiate(final T parameter, String executionContext) {
        return new ActionExecutionInstance() {
            @Override
            public void execute() throws Exception {
                // A null parameter means clear, so null is never passed to setValue; unsetValue is
                // called instead.
                if (parameter != null) {
                    setter.setValue(parameter);
                }
                else {
                    setter.unsetValue();
                }
            }
        };
    }
}
