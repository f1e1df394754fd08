/*
 * Base for a functionality that owns lifecycle plugins and reports its own state to listeners.
 * addPlugin registers this object as a listener on each plugin, so plugin events arrive in
 * lifecyclePluginEvent. There a started event becomes FUNCTIONALITY_STARTED once every registered
 * plugin reports started, and a failed mandatory plugin becomes FUNCTIONALITY_FAILED. Each list is
 * guarded by synchronizing on the list itself, and listeners are called from a snapshot taken
 * under that lock. destroy detaches and destroys every plugin, then drops all listeners.
 */
package com.quatetix.mscope.common.lifecycle;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * An abstract base class for lifecycle functionality that provides support for
 * listener registration and event firing. Also provides support for plugins.
 */
public abstract class AbstractLifecycleFunctionality<S extends LifecycleStage<S>>
        implements LifecycleFunctionality<S>, LifecyclePluginListener<S> {
    private static final Logger LOGGER = Logger.getLogger(AbstractLifecycleFunctionality.class);

    private final List<LifecyclePlugin<S>> plugins;
    private final List<LifecycleFunctionalityListener<S>> functionalityListeners;

    /**
     * Constructs the abstract functionality.
     */
    protected AbstractLifecycleFunctionality() {
        plugins = new LinkedList<LifecyclePlugin<S>>();
        functionalityListeners = new LinkedList<LifecycleFunctionalityListener<S>>();
    }

    /**
     * Adds a plugin.
     * 
     * @param plugin
     *            The plugin to add.
     */
    protected void addPlugin(LifecyclePlugin<S> plugin) {
        synchronized (plugins) {
            // From here on every event the plugin fires is routed to lifecyclePluginEvent on this
            // object.
            plugin.addLifecyclePluginListener(this);
            plugins.add(plugin);
        }
    }

    /**
     * {@inheritDoc}
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
	public LifecyclePlugin<S>[] getPlugins() {
        synchronized (plugins) {
            // The array is sized to the count read under the same lock, so toArray fills it
            // exactly and callers get a fresh array that is detached from the internal list.
            final LifecyclePlugin<S>[] result = new LifecyclePlugin[plugins.size()];
            plugins.toArray(result);
            return result;
        }
    }

    /**
     * {@inheritDoc}
     */
    public void lifecyclePluginEvent(LifecyclePluginEvent<S> event) {
        // Only started and failed events change the functionality's state; starting, stopping and
        // stopped events are just logged at debug level.
        switch (event.getType()) {
        case PLUGIN_STARTED:
            handlePluginStartedEvent(event);
            break;
        case PLUGIN_FAILED:
            handlePluginFailedEvent(event);
            break;
        default:
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Received event from plugin " + event);
            }
        }
    }

    /**
     * Handles the event of a managed plugin being started.
     * 
     * @param event
     *            The event.
     */
    protected void handlePluginStartedEvent(LifecyclePluginEvent<S> event) {
        boolean allPluginsStarted = true;
        List<LifecyclePlugin> pluginsCopy;
        synchronized (plugins) {
            // The plugins are copied under the lock and checked outside it, so isStarted calls
            // never run while the plugins monitor is held.
            pluginsCopy = new ArrayList<LifecyclePlugin>(plugins);
        }
        // Example: with plugins A, B and C, A and B started and C not, B's event breaks out of the
        // loop at C and nothing fires; C's later started event passes all three. A stop and
        // restart can fire FUNCTIONALITY_STARTED again.
        for (LifecyclePlugin plugin : pluginsCopy) {
            if (!plugin.isStarted()) {
                allPluginsStarted = false;
                break;
            }
        }

        if (allPluginsStarted) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Finished start-up sequence.");
            }
            fireFunctionalityEvent(new LifecycleFunctionalityEvent<S>(this,
                    LifecycleFunctionalityEvent.Type.FUNCTIONALITY_STARTED));
        }
    }

    /**
     * Handles the event of a managed plugin failing. The functionality fails if
     * the plugin is mandatory for it.
     * 
     * @param event
     *            The event.
     */
    protected void handlePluginFailedEvent(LifecyclePluginEvent<S> event) {
        // A non-mandatory failure fires nothing. While that plugin reports not started,
        // handlePluginStartedEvent cannot report the functionality started either.
        if (event.getPlugin().isMandatoryForFunctionality()) {
            LOGGER.warn("Mandatory plugin " + event.getPlugin() + " failed, therefore functionality failed");
            fireFunctionalityEvent(new LifecycleFunctionalityEvent<S>(this,
                    LifecycleFunctionalityEvent.Type.FUNCTIONALITY_FAILED));
        }
    }

    /**
     * {@inheritDoc}
     */
    public void addLifecycleFunctionalityListener(LifecycleFunctionalityListener<S> listener) {
        synchronized (functionalityListeners) {
            functionalityListeners.add(listener);
        }
    }

    /**
     * {@inheritDoc}
     */
    public void removeLifecycleFunctionalityListener(LifecycleFunctionalityListener<S> listener) {
        synchronized (functionalityListeners) {
            functionalityListeners.remove(listener);
        }
    }

    /**
     * Fires the specified event.
     * 
     * @param event
     *            The event.
     */
    protected void fireFunctionalityEvent(LifecycleFunctionalityEvent<S> event) {
        List<LifecycleFunctionalityListener<S>> listeners;
        synchronized (functionalityListeners) {
            // Listeners are notified from a snapshot, so they may add or remove listeners during
            // the callback. An exception from one listener stops delivery to the rest.
            listeners = new ArrayList<LifecycleFunctionalityListener<S>>(functionalityListeners);
        }

        for (LifecycleFunctionalityListener<S> listener : listeners) {
            listener.lifecycleFunctionalityEvent(event);
        }
    }

    /**
     * Returns a usable name for the functionality.
     * 
     * @return The name.
     */
    public String getName() {
        // Class.toString includes the "class " prefix, for example "class com.example.Foo".
        return this.getClass().toString();
    }

    /**
     * Destroys this functionality.
     */
    public void destroy() {
        synchronized (plugins) {
            for (LifecyclePlugin<S> plugin : plugins) {
                // Detaching first keeps this object from reacting to events the plugin fires while
                // it is being destroyed.
                plugin.removeLifecyclePluginListener(this);
                plugin.destroy();
            }
            plugins.clear();
        }

        synchronized (functionalityListeners) {
            functionalityListeners.clear();
        }
    }
}
