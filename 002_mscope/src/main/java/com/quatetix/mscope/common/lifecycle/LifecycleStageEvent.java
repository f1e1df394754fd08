package com.quatetix.mscope.common.lifecycle;

import java.util.EventObject;

/**
 * An event that occurs during the lifecycle.
 */
public class LifecycleStageEvent<S extends LifecycleStage<S>> extends EventObject {
	/**
	 * The types of events.
	 */
	public enum Event {
		STAGE_STARTING, STAGE_STARTED, STAGE_STOPPING, STAGE_STOPPED, STAGE_FAILED
	}

	private final S stage;
	private final Event event;

	/**
	 * Constructs the event.
	 * 
	 * @param source
	 *            The source of the event.
	 * @param stage
	 *            The stage.
	 * @param event
	 *            The event.
	 */
	public LifecycleStageEvent(final Object source, final S stage, final Event event) {
		// Unlike the plugin and functionality events, the source is separate from the stage. A
		// null source throws IllegalArgumentException, while stage and event may be null.
		super(source);
		this.stage = stage;
		this.event = event;
	}

	/**
	 * Returns the stage.
	 * 
	 * @return The stage.
	 */
	public S getStage() {
		return stage;
	}

	/**
	 * Returns the event.
	 * 
	 * @return The event.
	 */
	public Event getEvent() {
		return event;
	}
}
