/*
 * Gives its threaded superclass a new BlockingQueueAdapter per executor; the constructors default
 * to one worker and may pass a thread priority.
 */
package com.quatetix.mscope.common.execution.executor;

import com.quatetix.mscope.common.execution.executor.auxiliary.BlockingQueueAdapter;

/**
 * Threaded queued executor that runs executables in FIFO order.
 */
public class FifoThreadedQueuedExecutor extends AbstractThreadedQueuedExecutor
{
	public FifoThreadedQueuedExecutor(String identifier)
	{
		this(1, identifier);
	}
	
	public FifoThreadedQueuedExecutor(String identifier, int priority)
	{
		this(1, identifier, priority);
	}
	
	public FifoThreadedQueuedExecutor(int numberOfWorkers, String identifier, int priority)
	{
		// The priority goes to the ThreadedQueueWorkerGroup that the superclass creates and
		// starts.
		super(numberOfWorkers, identifier, new BlockingQueueAdapter(), priority);
	}
	
	public FifoThreadedQueuedExecutor(int numberOfWorkers, String identifier)
	{
		super(numberOfWorkers, identifier, new BlockingQueueAdapter());
	}
}
