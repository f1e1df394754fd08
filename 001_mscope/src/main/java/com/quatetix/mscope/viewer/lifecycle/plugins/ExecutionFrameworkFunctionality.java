/*
 * Creates the viewer's two shared executors at the infrastructure stage and publishes them on the
 * data exchange. One is a priority executor for general work, sized by processor count and memory.
 * The other is a FIFO executor named Download, created with a count of 2. Stopping unpublishes
 * both executors before destroying them.
 */
package com.quatetix.mscope.viewer.lifecycle.plugins;

import com.quatetix.mscope.common.execution.executor.FifoThreadedQueuedExecutor;
import com.quatetix.mscope.common.execution.executor.PriorityThreadedQueuedExecutor;
import com.quatetix.mscope.common.resources.space.memory.MemoryManager;
import com.quatetix.mscope.viewer.lifecycle.LifecycleDataExchange;
import com.quatetix.mscope.viewer.lifecycle.ViewerLifecycleStage;

import org.apache.log4j.Logger;

public class ExecutionFrameworkFunctionality extends AbstractViewerFunctionality {

	private static final Logger LOGGER = Logger.getLogger(ExecutionFrameworkFunctionality.class);

	public static final int STAGE_POSITION = 0;

	private class ExecutorPlugin extends AbstractViewerLifecyclePlugin {

		ExecutorPlugin() {
			super(ExecutionFrameworkFunctionality.this);
		}

		@Override
		public void doStart() {
			workExecutor = new PriorityThreadedQueuedExecutor(getMaxNumberOfExecutors(), "Workhorse");
			downloadExecutor = new FifoThreadedQueuedExecutor(2, "Download");
			dataExchange.setDefaultWorkExecutor(workExecutor);
			dataExchange.setDefaultDownloadExecutor(downloadExecutor);
		}

		@Override
		public void doStop() {
			// The executors are unset first so the exchange stops handing out executors that are
			// about to be destroyed. The null checks cover a stop that runs without a successful
			// start.
			dataExchange.unsetDefaultWorkExecutor();
			dataExchange.unsetDefaultDownloadExecutor();
			if(workExecutor != null)
				workExecutor.destroy();
			if(downloadExecutor != null)
				downloadExecutor.destroy();
		}

		@Override
		public ViewerLifecycleStage getStage() {
			return ViewerLifecycleStage.INFRASTRUCTURE_SETUP;
		}

		@Override
		public int getPosition() {
			return STAGE_POSITION;
		}

	}

	private static final int BYTES_REQUIRED_PER_EXECUTOR = 64 * 1024 * 1024; // 64 megabytes

	private PriorityThreadedQueuedExecutor workExecutor;
	private FifoThreadedQueuedExecutor downloadExecutor;

	public ExecutionFrameworkFunctionality(LifecycleDataExchange dataExchange) {
		super(dataExchange);

		addPlugin(new ExecutorPlugin());
	}

	private static int maxNumberOfExecutors = -1;

	/**
	 * The result is computed once and cached in a static. For example, 8 processors and a 1 GB
	 * memory limit give a processorLimit of 7 and a memoryLimit of ceil(1024/64) = 16, so 7
	 * executors. A single-processor machine gives a processorLimit of 0, which is raised to the
	 * floor of 1.
	 */
	static int getMaxNumberOfExecutors() {
		if(maxNumberOfExecutors == -1) {
			int processorLimit = Runtime.getRuntime().availableProcessors() - 1;
			int memoryLimit = (int) Math.ceil(MemoryManager.getInstance().getKnownMemoryLimitInBytes() / ((double) BYTES_REQUIRED_PER_EXECUTOR));
			maxNumberOfExecutors = Math.max(Math.min(processorLimit, memoryLimit), 1);
			LOGGER.info("Utilizing at most " + maxNumberOfExecutors + " executors (processor limit: " + processorLimit + ", memory limit: " + memoryLimit
					+ ")");
		}
		return maxNumberOfExecutors;
	}

}
