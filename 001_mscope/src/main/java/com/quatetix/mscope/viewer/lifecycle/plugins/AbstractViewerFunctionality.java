package com.quatetix.mscope.viewer.lifecycle.plugins;

import com.quatetix.mscope.common.lifecycle.AbstractLifecycleFunctionality;
import com.quatetix.mscope.viewer.lifecycle.LifecycleDataExchange;
import com.quatetix.mscope.viewer.lifecycle.ViewerLifecycleStage;

/**
 * Abstract base class for all functionality provided as part of the Viewer
 * lifecycle.
 * 
 */
public abstract class AbstractViewerFunctionality extends AbstractLifecycleFunctionality<ViewerLifecycleStage> {

	protected final LifecycleDataExchange dataExchange;

	protected AbstractViewerFunctionality(LifecycleDataExchange dataExchange) {
		// Assertions only run when enabled with -ea; without them a null exchange is stored here
		// and fails later, on first use.
		assert(dataExchange != null);
		this.dataExchange = dataExchange;
	}

}
