package com.quatetix.mscope.viewer.lifecycle.plugins;

import com.quatetix.mscope.common.lifecycle.AbstractLifecyclePlugin;
import com.quatetix.mscope.viewer.lifecycle.ViewerLifecycleStage;

/**
 * Abstract base class for all lifecycle plugins used within the Viewer
 * lifecycle.
 * 
 */
public abstract class AbstractViewerLifecyclePlugin extends AbstractLifecyclePlugin<ViewerLifecycleStage> {

	protected AbstractViewerLifecyclePlugin(AbstractViewerFunctionality functionality) {
		super(functionality);
	}

	/**
	 * Overridden to return <code>true</code>.
	 */
	@Override
	public boolean isMandatoryForFunctionality() {
		// Every viewer plugin reports itself as mandatory for its functionality unless a subclass
		// overrides this.
		return true;
	}

}
