/*
 * Full task contract: queries and handler registration, plus running, cancelling, skipping,
 * reporting an external failure, observation and destruction.
 */
package com.quatetix.mscope.common.execution;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.observer.Observable;

public interface ProcessExecutable<R> extends Executable<R>, Observable<ProcessExecutableObserver>, Runnable, Destroyable {
    
    /**
     * AbstractProcessExecutable only lets the state move forward in this declaration order.
     */
    public static enum State { WAITING, EXECUTING, HANDLING_RESULT, FINISHED, SKIPPED, CANCELLED, PROCESS_FAILED, EXECUTION_FAILED }

    public void execute();

	public boolean cancel(boolean mayInterruptExecution);
	
	public void skip();

	public void setExecutionFailure(Exception e);

}
