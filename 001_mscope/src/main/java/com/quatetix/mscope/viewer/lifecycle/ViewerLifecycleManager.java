package com.quatetix.mscope.viewer.lifecycle;

import com.quatetix.mscope.common.lifecycle.LifecycleInitializationException;
import com.quatetix.mscope.common.lifecycle.SimpleLifecycleManager;
import com.quatetix.mscope.viewer.lifecycle.plugins.AbstractViewerFunctionality;

/**
 * Basic lifecycle manager for the viewer application.
 */
public class ViewerLifecycleManager extends SimpleLifecycleManager<ViewerLifecycleStage> {

	/**
	 * The data exchange object for sharing state among stages.
	 */
	private final LifecycleDataExchange dataExchange;

	/**
	 * Constructor.
	 */
	private ViewerLifecycleManager(LifecycleDataExchange dataExchange) {
		// Every manager gets its own stage set, running from BIGBANG to HEUREKA.
		super(new ViewerLifecycleStageSet());
		this.dataExchange = dataExchange;
	}

	/**
	 * Constructor for the lifecycle.
	 *
	 * @param dataExchange Object used to share common data between lifecycle stages.
	 * @param functionalities Lifecycle functionalities for the lifecycle manager.
	 * @throws LifecycleInitializationException on failure.
	 */
	public ViewerLifecycleManager(LifecycleDataExchange dataExchange, AbstractViewerFunctionality... functionalities)
			throws LifecycleInitializationException {
		// Functionalities are added in array order. An empty array leaves the manager with none.
		this(dataExchange);

		// Add the functionalities
		for (AbstractViewerFunctionality functionality : functionalities) {
			this.addFunctionality(functionality);
		}
	}

	/**
	 * Constructor for the lifecycle.
	 *
	 * @param dataExchange      Object used to share common data between lifecycle stages.
	 * @param functionalities Lifecycle functionalities for the lifecycle manager.
	 * @throws LifecycleInitializationException on failure.
	 */
	public ViewerLifecycleManager(final LifecycleDataExchange dataExchange, final Iterable<AbstractViewerFunctionality>
			functionalities)
			throws LifecycleInitializationException {
		this(dataExchange);

		// Add the functionalities
		for (AbstractViewerFunctionality functionality : functionalities) {
			// A null iterable throws NullPointerException here. Iteration order decides the order
			// in which functionalities are added.
			this.addFunctionality(functionality);
		}
	}

	/**
	 * @return The data exchange object.
	 */
	public LifecycleDataExchange getDataExchange() {
		return dataExchange;
	}
}
