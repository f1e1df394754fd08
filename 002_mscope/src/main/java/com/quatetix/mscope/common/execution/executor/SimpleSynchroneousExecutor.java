package com.quatetix.mscope.common.execution.executor;

import com.quatetix.mscope.common.execution.ProcessExecutable;

/**
 * Simply execute the process executable in the current thread.
 */
public class SimpleSynchroneousExecutor extends AbstractExecutor implements DisposableExecutor
{
	/**
	 * No operation.
	 */
	public void destroy()
	{
		// no references to release
	}
	
	/**
	 * No operation.
	 */
	public void dispose()
	{
		// no references to remove
	}

	/**
	 * Simply execute process executable in this thread.
	 */
	public void execute(ProcessExecutable processExecutable)
	{
		// Runs on the caller's thread, so execute returns only after the executable has run.
		processExecutable.execute();
	}
}
