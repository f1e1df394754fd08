package com.quatetix.mscope.common.execution.executor;

import com.quatetix.mscope.common.execution.NoInputProcess;
import com.quatetix.mscope.common.execution.Process;
import com.quatetix.mscope.common.execution.ProcessExecutable;

/**
 * An Executor whose life cycle is tightly bound to its owner. Call dispose when you
 * are done with it so that internal references can be removed.
 */
public interface DisposableExecutor extends Executor
{
	/** Default no-op instance of DisposableExecutor. */
	public static final DisposableExecutor NO_DISPOSABLE_EXECUTOR = new DisposableExecutor()
	{
		// Null object: submitted work is discarded without running or reporting a failure, and
		// dispose does nothing.
		public void dispose() {}
		public void execute(ProcessExecutable processExecutable) {}
		public <R> void execute(NoInputProcess<R> process) {}
		public <I, R> void execute(Process<I, R> process, I input) {}
		public void execute(Runnable runnable) {}
	};
	
	/**
	 * Dispose of this DisposableExecutor so that internal references can be removed.
	 */
	void dispose();
}
