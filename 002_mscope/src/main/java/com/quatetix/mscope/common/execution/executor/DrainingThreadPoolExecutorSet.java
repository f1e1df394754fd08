package com.quatetix.mscope.common.execution.executor;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.execution.ProcessExecutable;
import com.quatetix.mscope.common.execution.executor.auxiliary.DrainingPoolQueue;
import com.quatetix.mscope.common.execution.executor.auxiliary.QueueAdapter;
import com.quatetix.mscope.common.execution.executor.auxiliary.ThreadedQueueWorkerGroup;

/**
 * ExecutorGenerator that hooks up several Executors to the same queue to run in parallel.
 */
public class DrainingThreadPoolExecutorSet implements Destroyable, ExecutorGenerator
{
	/**
	 * One queue shared by all workers. Each DrainingExecutor owns one element of it.
	 */
	private final Queue queue = new Queue();
	private final ThreadedQueueWorkerGroup workers;
	
	/**
	 * {@inheritDoc}
	 */
	public DisposableExecutor createExecutor()
	{
		return new DrainingExecutor();
	}
	
	/**
	 * Construct a DrainingThreadPoolExecutorSet with ThreadedQueueWorkerGroup using the supplied identifier for thread names.
	 * 
	 * @param identifier
	 */
	public DrainingThreadPoolExecutorSet(String identifier)
	{
		this(1, identifier);
	}
	
	/**
	 * Construct a DrainingThreadPoolExecutorSet with ThreadedQueueWorkerGroup using the supplied identifier for thread names.
	 * 
	 * @param numberOfWorkers
	 * @param identifier
	 */
	public DrainingThreadPoolExecutorSet(int numberOfWorkers, String identifier)
	{
		// The queue field is initialised before the constructor body, so workers get a non-null
		// queue.
		workers = new ThreadedQueueWorkerGroup(numberOfWorkers, identifier, queue);
		workers.start();
	}

	/**
	 * Destroy workers and Queue.
	 */
	public void destroy()
	{
		workers.destroy();
		// The queue is destroyed after the workers that read from it.
		queue.destroy();
	}
	
	/** Used by workers, acts as queue adapter for Queue elements obtained by DrainingExecutors. */
	private class Queue extends DrainingPoolQueue<ProcessExecutable> implements QueueAdapter
	{
		// No implementation necessary, simply passes through DrainingPoolQueue
	}
	
	/**
	 * Wrapper for a DrainingPoolQueue.Element.
	 */
	private class DrainingExecutor extends AbstractExecutor implements DisposableExecutor
	{
		private DrainingPoolQueue.Element<ProcessExecutable> queueElement;
		
		private DrainingExecutor()
		{
			this.queueElement = queue.createElement();
		}
		
		/**
		 * {@inheritDoc}
		 */
		public void execute(ProcessExecutable processExecutable)
		{
			DrainingPoolQueue.Element<ProcessExecutable> _queueElement;
			// Read once into a local, so a concurrent destroy nulling the field cannot cause a
			// NullPointerException between the check and the call.
			_queueElement = queueElement;
			if (_queueElement != null)
			{
				_queueElement.setNextValue(processExecutable);
			}
		}

		/**
		 * Removes this executor's element from the queue.
		 */
		@Override
		public void destroy()
		{
			queue.destroyElement(queueElement);
			// After this, execute drops any executable it is given.
			queueElement = null;
		}
		
		/**
		 * Removes this executor's element from the queue.
		 */
		public void dispose()
		{
			// Same as destroy.
			destroy();
		}
	}
}
