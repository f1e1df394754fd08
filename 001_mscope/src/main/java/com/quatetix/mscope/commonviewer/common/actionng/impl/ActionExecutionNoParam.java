/*
 * Factory that prepares an execution instance for a context string. Its shared default always
 * yields the no-op instance, which the action base class then skips.
 */
package com.quatetix.mscope.commonviewer.common.actionng.impl;

public interface ActionExecutionNoParam {

    public static final ActionExecutionNoParam NO_ACTION_EXECUTION_NO_PARAM = new ActionExecutionNoParam() {

        @Override public ActionExecutionInstance instantiate(String context) {
            return ActionExecutionInstance.NO_ACTION_EXECUTION_INSTANCE;
        }

    };

    public ActionExecutionInstance instantiate(final String context);
}
