package com.quatetix.mscope.common.lifecycle;

import java.util.EventListener;

/**
 * Listens for {@link LifecyclePluginEvent}s.
 */
public interface LifecyclePluginListener<S extends LifecycleStage<S>> extends EventListener {
	/**
	 * The given event has been fired.
	 * 
	 * @param event
	 *            The event.
	 */
	void lifecyclePluginEvent(LifecyclePluginEvent<S> event);
}
