package com.quatetix.mscope.common.execution.executor;

import com.quatetix.mscope.common.execution.NoInputProcess;
import com.quatetix.mscope.common.execution.Process;
import com.quatetix.mscope.common.execution.ProcessExecutable;

/**
 * The execute method is used to run a ProcessExecutable.
 * Implement ProcessExecutable or use SimpleProcessExecutable to submit a Process and
 * get the result back as a seperate action.
 * This class is similar to Java.util.concurrent.Executor.
 */
public interface Executor
{
	/** Default no-op instance of Executor. */
	public static final Executor NO_EXECUTOR = new Executor()
	{
		// Null object: every overload discards its argument. Nothing runs, and no result or
		// failure is ever reported, so waiting on such an executable never ends.
		public void execute(ProcessExecutable processExecutable) {}
		public <R> void execute(NoInputProcess<R> process) {}
		public <I, R> void execute(Process<I, R> process, I input) {}
		public void execute(Runnable runnable) {}
	};
	
	/**
	 * Used to submit a ProcessExecutable to an executor.
	 * @param processExecutable The ProcessExecutable to execute.
	 */
	void execute(ProcessExecutable processExecutable);
	
	/**
	 * Submits a Process with no input to the executor. This is
	 * a convenience method implemented with a SimpleProcessExecutable.
	 * @param <R>
	 * @param process Will submit wrapped in a SimpleProcessExecutable.
	 */
	<R> void execute(NoInputProcess<R> process);
	
	/**
	 * Submits a Process with an input to the executor. This is
	 * a convenience method implemented with a SimpleProcessExecutable.
	 * @param <I>
	 * @param <R>
	 * @param process Will submit wrapped in a SimpleProcessExecutable.
	 * @param input User supplied input.
	 */
	<I, R> void execute(Process<I, R> process, I input);
	
	/**
	 * Used to submit a Runnable to the Executor. This is purely
	 * a convenience method and the runnable will be wrapped in a
	 * RunnableExecutable.
	 * @param runnable The Runnable to execute.
	 */
	void execute(Runnable runnable);
}
