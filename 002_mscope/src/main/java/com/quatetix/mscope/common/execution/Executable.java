/*
 * Contract for a task whose state, completion and priority can be queried and whose result and
 * failure handlers can be registered.
 */
package com.quatetix.mscope.common.execution;

public interface Executable<R> {

    public enum Priority { OBSOLETE, LOW_PRIORITY, DEFAULT_PRIORITY, HIGH_PRIORITY }

	public boolean isFinished();
	
	public ProcessExecutable.State getState();
	
	public void addResultHandler(ResultHandler<? super R> handler);
	
	public void addExecutableResultHandler(ExecutableResultHandler<? super R> handler);
	
	public void addExceptionHandler(FailureHandler handler);
	
	public Priority getPriority();

}
