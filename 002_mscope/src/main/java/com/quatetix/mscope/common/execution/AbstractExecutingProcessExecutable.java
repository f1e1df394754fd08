/*
 * Fixes _execute as a sequence: compute doExecute's result, move to HANDLING_RESULT, notify result
 * handlers, then FINISHED.
 */
package com.quatetix.mscope.common.execution;

public abstract class AbstractExecutingProcessExecutable<R> extends AbstractProcessExecutable<R> {
    
    @Override
    public final void _execute() throws Exception {
        final R result = doExecute();
        setState(State.HANDLING_RESULT);
        sendResultNotification(result);
        setState(State.FINISHED);
    }
    
    protected abstract R doExecute() throws Exception;

}
