package com.quatetix.mscope.common.lifecycle;

import java.util.EventListener;

/**
 * A listener for lifecycle events.
 */
public interface LifecycleStageListener<S extends LifecycleStage<S>> extends EventListener {
	/**
	 * Called when an event occurs.
	 * 
	 * @param event
	 *            The event.
	 */
	void stageEventNotification(LifecycleStageEvent<S> event);
}
