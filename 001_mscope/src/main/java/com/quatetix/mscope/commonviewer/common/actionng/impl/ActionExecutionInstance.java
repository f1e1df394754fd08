/*
 * One prepared run of an action, whose execute may throw. The shared constant does nothing.
 */
package com.quatetix.mscope.commonviewer.common.actionng.impl;

public interface ActionExecutionInstance {
    public static final ActionExecutionInstance NO_ACTION_EXECUTION_INSTANCE = new ActionExecutionInstance() {

        @Override public void execute() { }

    };

    public void execute() throws Exception;
}
