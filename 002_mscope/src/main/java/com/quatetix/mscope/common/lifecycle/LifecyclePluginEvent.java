package com.quatetix.mscope.common.lifecycle;

import java.util.EventObject;

/**
 * An event fired by a LifecyclePlugin.
 * 
 * @param <S>
 *            The type of stage.
 */
public class LifecyclePluginEvent<S extends LifecycleStage<S>> extends EventObject {

	/**
	 * The supported event types
	 */
	enum Type {
		/**
		 * AbstractLifecyclePlugin fires FAILED only when a start fails, never on stop. The enum is
		 * package-private.
		 */
		PLUGIN_STARTING, PLUGIN_STARTED, PLUGIN_STOPPING, PLUGIN_STOPPED, PLUGIN_FAILED
	}

	private final LifecyclePlugin<S> plugin;
	private final Type type;

	/**
	 * Constructs the event.
	 * 
	 * @param plugin
	 *            The source of the event.
	 * @param type
	 *            The event type.
	 */
	protected LifecyclePluginEvent(final LifecyclePlugin<S> plugin, final Type type) {
		// EventObject rejects a null source with IllegalArgumentException, so plugin is never null
		// and toString can call getName.
		super(plugin);
		this.plugin = plugin;
		this.type = type;
	}

	/**
	 * Returns the plugin.
	 * 
	 * @return The plugin.
	 */
	public LifecyclePlugin<S> getPlugin() {
		return plugin;
	}

	/**
	 * Returns the event type.
	 * 
	 * @return The type.
	 */
	public Type getType() {
		return type;
	}

	public String toString() {
		return "Plugin-event sent by " + plugin.getName() + " - " + type;
	}
}
