package com.quatetix.mscope.common.execution.executor;

import com.quatetix.mscope.common.execution.ProcessExecutable;
import com.quatetix.mscope.common.execution.executor.auxiliary.ManageableQueueAdapter;
import com.quatetix.mscope.common.execution.executor.auxiliary.ThreadedQueueWorkerGroup;

/**
 * Default implementation Executor that starts a group of workers to run in parallel.
 * Executables can be queued based on priority.
 * Bases workers on a ManageableQueueAdapter.
 */
public abstract class AbstractThreadedQueuedExecutor extends AbstractExecutor
{
	private final ThreadedQueueWorkerGroup workers;
	private final ManageableQueueAdapter queue;
	
	public AbstractThreadedQueuedExecutor(int numberOfWorkers, String identifier,
		ManageableQueueAdapter queue)
	{
		this.queue = queue;
		workers = new ThreadedQueueWorkerGroup(numberOfWorkers, identifier, queue);
		// Workers start in the constructor, before any subclass constructor body runs.
		workers.start();
	}
	
	public AbstractThreadedQueuedExecutor(int numberOfWorkers, String identifier,
		ManageableQueueAdapter queue, int priority)
	{
		this.queue = queue;
		workers = new ThreadedQueueWorkerGroup(numberOfWorkers, identifier, queue, priority);
		workers.start();
	}

	/**
	 * {@inheritDoc}
	 */
	public void execute(ProcessExecutable processExecutable)
	{
		try
		{
			// With a null queue, submissions are dropped without a failure.
			if (queue != null)
			{ 
				queue.add(processExecutable);
			}
		}
		catch (Exception e)
		{
			// A rejected add is reported on the executable instead of being thrown to the caller.
			processExecutable.setExecutionFailure(e);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void destroy()
	{
		// Workers are destroyed before the queue is drained.
		workers.destroy();
		if (queue != null)
		{
			// these executables won't run anymore, so mark them as failed
			Exception e = new Exception("Executor is being destroyed before execution could take place.");
			// empty the queue
			for(ProcessExecutable processExecutable : queue)
			{
				// Each leftover executable gets the failure before it is destroyed, so its failure
				// handlers learn why it never ran.
				processExecutable.setExecutionFailure(e);
				processExecutable.destroy();
			}
			// Cleared after iterating, not during the loop.
			queue.clear();
		}
	}
}
