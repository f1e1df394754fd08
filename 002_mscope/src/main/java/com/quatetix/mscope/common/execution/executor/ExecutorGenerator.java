package com.quatetix.mscope.common.execution.executor;

/**
 * Create a DisposableExecutor.
 */
public interface ExecutorGenerator
{
	/**
	 * Create a DisposableExecutor. Use dispose when discarding the executor.
	 * @return DisposableExecutor
	 */
	DisposableExecutor createExecutor();
}
