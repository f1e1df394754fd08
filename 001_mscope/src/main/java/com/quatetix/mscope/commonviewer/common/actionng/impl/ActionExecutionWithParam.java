/*
 * Factory that prepares an execution instance from a parameter and a context string. Its raw-typed
 * shared default always yields the no-op instance, whatever the parameter.
 */
package com.quatetix.mscope.commonviewer.common.actionng.impl;

public interface ActionExecutionWithParam<T> {

    public static final ActionExecutionWithParam NO_ACTION_EXECUTION_WITH_PARAM = new ActionExecutionWithParam() {

        @Override public ActionExecutionInstance instantiate(Object parameter, String context) {
            return ActionExecutionInstance.NO_ACTION_EXECUTION_INSTANCE;
        }

    };

    public ActionExecutionInstance instantiate(final T parameter, final String context);
}
