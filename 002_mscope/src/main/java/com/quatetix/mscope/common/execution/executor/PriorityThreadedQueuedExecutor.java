/*
 * Gives the threaded superclass a new PePriorityBlockingQueue for its workers; the one-argument
 * form starts one worker.
 */
package com.quatetix.mscope.common.execution.executor;

import com.quatetix.mscope.common.execution.executor.auxiliary.PePriorityBlockingQueue;

/**
 * Threaded queued executor that orders executables with a PePriorityBlockingQueue.
 */
public class PriorityThreadedQueuedExecutor extends AbstractThreadedQueuedExecutor
{
	public PriorityThreadedQueuedExecutor(String identifier)
	{
		this(1, identifier);
	}
	
	public PriorityThreadedQueuedExecutor(int numberOfWorkers, String identifier)
	{
		// No thread priority is passed here.
		super(numberOfWorkers, identifier, new PePriorityBlockingQueue());
	}
}
