package com.quatetix.mscope.common.execution.executor;

import com.quatetix.mscope.common.execution.ProcessExecutable;

/**
 * Adapter that runs ProcessExecutables on a java.util.concurrent Executor.
 */
public class JavaExecutorAdapter extends AbstractExecutor
{
	private java.util.concurrent.Executor delegate;

	/**
	 * Create a JavaExecutorAdapter with the specified Java.util Executor.
	 * @param delegate java.util.concurrent Executor
	 */
	public JavaExecutorAdapter(java.util.concurrent.Executor delegate)
	{
		this.delegate = delegate;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public void execute(ProcessExecutable processExecutable)
	{
		// Handed straight to the delegate. If the delegate throws on rejection, the exception
		// reaches the caller.
		delegate.execute(processExecutable);
	}
	
	/**
	 * Empty.
	 */
	public void destroy()
	{
		// nothing to do here
	}
}
