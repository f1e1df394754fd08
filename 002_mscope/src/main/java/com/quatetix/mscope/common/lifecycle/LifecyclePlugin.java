package com.quatetix.mscope.common.lifecycle;

/**
 * Represents a piece of functionality (such as a visual component) that is
 * started within a functionality area and has dependencies on other plugins.
 */
public interface LifecyclePlugin<S extends LifecycleStage<S>> extends Comparable<LifecyclePlugin> {
	/**
	 * Starts the plugin.
	 * 
	 * @exception LifecyclePluginException
	 *                If there was an error starting the plugin.
	 */
	void start() throws LifecyclePluginException;

	/**
	 * Stops the plugin.
	 * 
	 * @exception LifecyclePluginException
	 *                If there was an error stopping the plugin.
	 */
	void stop() throws LifecyclePluginException;

	/**
	 * Indicates if the plugin has been started.
	 * 
	 * @return <tt>true</tt> if started.
	 */
	boolean isStarted();

	/**
	 * Returns the stage that the plugin must start and stop in.
	 * 
	 * @return The stage.
	 */
	S getStage();

	/**
	 * Returns the position of the plugin within the stage.
	 * 
	 * @return The position.
	 */
	int getPosition();

	/**
	 * Returns a list of services provided by this plugin. See
	 * <tt>LifecyclePluginLoader.startPluginsForStage</tt> for more detail
	 * 
	 * @see LifecyclePluginLoader#startPluginsForStage
	 * @return The list, which contains at least one value.
	 */
	String[] getProvidedServices();

	/**
	 * Returns a list of services that must be provided by some plugin in the
	 * same stage as this plugin (or possibly in earlier stages) before this
	 * plugin can start.
	 * 
	 * See <tt>LifecyclePluginLoader.startPluginsForStage</tt> for more detail.
	 * 
	 * @see LifecyclePluginLoader#startPluginsForStage
	 * @return The required services.
	 */
	String[] getRequiredServices();

	/**
	 * Returns a list of service names that must be provided before this service
	 * - this is the same list as <tt>getRequiredServices</tt> but may be
	 * supplemented with additional names.
	 * <p>
	 * See <tt>LifecyclePluginLoader.startPluginsForStage</tt> for more detail.
	 * 
	 * @see LifecyclePluginLoader#startPluginsForStage
	 * @return The list of names.
	 */
	String[] getBeforeServices();

	/**
	 * Returns a list of services that must wait on this plugin (as if this
	 * plugin would provide the list), but possibly none of these services
	 * actually require this plugin. See <tt>LifecyclePluginLoader.startPluginsForStage</tt>
	 * for more detail.
	 * 
	 * @see LifecyclePluginLoader#startPluginsForStage
	 * @return The list.
	 */
	String[] getAfterServices();

	/**
	 * Returns whether or not the plugin must start in order for the functional
	 * area to start.
	 * 
	 * @return <tt>true</tt> if mandatory.
	 */
	boolean isMandatoryForFunctionality();

	/**
	 * Returns the functionality that owns this plugin.
	 * 
	 * @return The functionality.
	 */
	LifecycleFunctionality getFunctionality();

	/**
	 * Destroys the plugin.
	 */
	void destroy();

	/**
	 * Adds a listener.
	 * 
	 * @param listener
	 *            The listener.
	 */
	void addLifecyclePluginListener(LifecyclePluginListener<S> listener);

	/**
	 * Removes a listener.
	 * 
	 * @param listener
	 *            The listener.
	 */
	void removeLifecyclePluginListener(LifecyclePluginListener<S> listener);

	/**
	 * Returns a usable name for the plugin.
	 * 
	 * @return The name.
	 */
	String getName();

	/**
	 * Declaration order runs from INIT first to FINAL last. Any ordering based on ordinal follows
	 * it, so moving or inserting a constant shifts every later one. As a member of an interface,
	 * the enum is implicitly public and static.
	 */
	static enum Position {
		/** First */
		INIT,
		MODEL,
		ENGINE,
		VIEWER, VIEWER2, VIEWCOMPONENT,
		CONTROLLER,
		OTHER,
		/** Last */
		FINAL

	}
}
