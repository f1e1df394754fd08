package com.quatetix.mscope.common.lifecycle;

/**
 * An exception that occurred while starting the plugin.
 */
public class LifecyclePluginStartException extends LifecyclePluginException {

	/**
	 * Constructs the exception.
	 * 
	 * @param plugin
	 *            The plugin.
	 */

	public LifecyclePluginStartException(LifecyclePlugin plugin) {
		// Adds no state; each constructor passes straight through. Catching
		// LifecyclePluginException, as AbstractLifecyclePlugin.start does, also catches this.
		super(plugin);
	}

	/**
	 * Constructs the exception with an error message.
	 * 
	 * @param message
	 *            The message.
	 * @param plugin
	 *            The plugin.
	 */

	public LifecyclePluginStartException(String message, LifecyclePlugin plugin) {
		super(message, plugin);
	}

	/**
	 * Constructs the exception with an error message and cause.
	 * 
	 * @param message
	 *            The message.
	 * @param cause
	 *            The cause.
	 * @param plugin
	 *            The plugin.
	 */

	public LifecyclePluginStartException(String message, Throwable cause, LifecyclePlugin plugin) {
		super(message, cause, plugin);
	}

	/**
	 * Constructs the exception with a cause.
	 * 
	 * @param cause
	 *            The cause.
	 * @param plugin
	 *            The plugin.
	 */

	public LifecyclePluginStartException(Throwable cause, LifecyclePlugin plugin) {
		super(cause, plugin);
	}
}
