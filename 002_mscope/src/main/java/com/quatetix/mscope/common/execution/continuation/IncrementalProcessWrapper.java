package com.quatetix.mscope.common.execution.continuation;

import com.quatetix.mscope.common.execution.IncrementalProcess;
import com.quatetix.mscope.common.execution.Process;
import com.quatetix.mscope.common.execution.ResultHandler;

/**
 * Wrapper for an IncrementalProcess that implements Process so that it can be put into an executable.
 * Returns the number of non-null results the wrapped process passed to handleResult.
 * @param <I> the input type to the process
 * @param <R> the result type of the process
 */
class IncrementalProcessWrapper<I, R> implements Process<I, Integer>, ResultHandler<R>
{
	private final IncrementalProcess<I, R> process;
	private final ResultHandler<R> resultHandler;
	/**
	 * Counts only non-null results, which is the number of times the wrapped handler was called.
	 */
	private volatile int incrementalStepCount = 0;
	
	IncrementalProcessWrapper(IncrementalProcess<I, R> process, ResultHandler<R> resultHandler)
	{
		this.process = process;
		this.resultHandler = resultHandler;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public Integer process(I input) throws Exception
	{
		process.process(input, this);
		// The count is read when the wrapped process returns, so results delivered after that are
		// not included.
		return incrementalStepCount;
	}

	/**
	 * Handle a result from the IncrementalProcess.
	 * @param result R
	 */
	public void handleResult(R result)
	{
		// Null results are dropped and not counted.
		if (result != null)
		{
			resultHandler.handleResult(result);
			// Incremented after the handler returns, so a result whose handler throws is not
			// counted.
			incrementalStepCount++;
		}
	}
}
