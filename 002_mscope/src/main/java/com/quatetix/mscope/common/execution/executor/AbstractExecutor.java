/*
 * Implements the three convenience execute overloads by wrapping the process or runnable in an
 * executable and passing it to execute(ProcessExecutable), which subclasses supply along with
 * destroy.
 */
package com.quatetix.mscope.common.execution.executor;

import com.quatetix.mscope.common.execution.NoInputProcess;
import com.quatetix.mscope.common.execution.Process;
import com.quatetix.mscope.common.execution.RunnableExecutable;
import com.quatetix.mscope.common.execution.SimpleProcessExecutable;

/**
 * Utility class that simplifies implementing the Executor interface.
 */
public abstract class AbstractExecutor implements ManageableExecutor
{
	/**
	 * One shared placeholder used as the input for every no-input process, because
	 * SimpleProcessExecutable is built from a process and an input.
	 */
	private static final Object NO_INPUT_OBJECT = new Object();

	/**
	 * {@inheritDoc}
	 */
	public <R> void execute(NoInputProcess<R> process)
	{
		execute(new SimpleProcessExecutable(process, NO_INPUT_OBJECT));
	}

	/**
	 * {@inheritDoc}
	 */
	public <I, R> void execute(Process<I, R> process, I input)
	{
		execute(new SimpleProcessExecutable<I, R>(process, input));
	}

	/**
	 * {@inheritDoc}
	 */
	public void execute(Runnable runnable)
	{
		execute(new RunnableExecutable(runnable));
	}
}
