package com.quatetix.mscope.common.lifecycle;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * An abstract base class for lifecycle plugins which provides for listener
 * registration and event firing.
 */
public abstract class AbstractLifecyclePlugin<S extends LifecycleStage<S>> implements LifecyclePlugin<S> {
    private static final Logger LOGGER = Logger.getLogger(AbstractLifecyclePlugin.class);

    private final LifecycleFunctionality myFunctionality;
    private final List<LifecyclePluginListener<S>> pluginListeners = new ArrayList<LifecyclePluginListener<S>>();
    private final Object ListenerLock = new Object();
    private boolean isStarted = false;

    /**
     * Constructs the abstract plugin.
     * 
     * @param functionality
     *            The functionality that owns this plugin.
     */
    protected AbstractLifecyclePlugin(LifecycleFunctionality functionality) {
        myFunctionality = functionality;
    }

    /**
     * {@inheritDoc}
     * 
     * @return The name of the class, by default.
     */
    public String[] getProvidedServices() {
        // One service named after the class meets the rule that at least one service is provided.
        return new String[] { this.getClass().getName() };
    }

    /**
     * {@inheritDoc}
     * 
     * @return Nothing, by default.
     */
    public String[] getRequiredServices() {
        return new String[0];
    }

    /**
     * {@inheritDoc}
     * 
     * @return The result of <tt>getRequiredServices</tt> followed by the result
     *         of <tt>getAdditionalBeforeServices</tt>.
     */
    public final String[] getBeforeServices() {
        final String[] required = getRequiredServices();
        final String[] additional = getAdditionalBeforeServices();
        // Required names come first, then additional ones. For example, 2 required and 1
        // additional give 3 entries, with the additional name at index 2.
        final String[] result = new String[required.length + additional.length];
        System.arraycopy(required, 0, result, 0, required.length);
        System.arraycopy(additional, 0, result, required.length, additional.length);
        return result;
    }

    /**
     * Returns an array of additional services (on top of those required) that
     * should be started before this plugin.
     * 
     * @return The other services.
     */
    protected String[] getAdditionalBeforeServices() {
        return new String[0];
    }

    /**
     * {@inheritDoc}
     * 
     * @return Nothing, by default.
     */
    public String[] getAfterServices() {
        return new String[0];
    }

    /**
     * {@inheritDoc}
     */
    public LifecycleFunctionality getFunctionality() {
        return myFunctionality;
    }

    /**
     * {@inheritDoc}
     */
    public boolean isStarted() {
        return isStarted;
    }

    /**
     * {@inheritDoc}
     */
    @SuppressWarnings({ "unchecked" })
	public int compareTo(LifecyclePlugin o) {
        // Sorts by ascending position. A negative result puts this plugin first.
        return this.getPosition() - o.getPosition();
    }

    /**
     * {@inheritDoc}
     */
    public final void start() throws LifecyclePluginException {
        // Starting an already started plugin does nothing and fires no events.
        if (isStarted()) {
            return;
        }

        // STARTING is fired before doStart, so listeners see it even when the start fails.
        firePluginEvent(new LifecyclePluginEvent<S>(this, LifecyclePluginEvent.Type.PLUGIN_STARTING));
        try {
            doStart();

            // The flag must be set before STARTED is fired. AbstractLifecycleFunctionality checks
            // isStarted on every plugin when that event arrives.
            isStarted = true;
            firePluginEvent(new LifecyclePluginEvent<S>(this, LifecyclePluginEvent.Type.PLUGIN_STARTED));
        }
        catch (LifecyclePluginException e) {
            LOGGER.warn("Error while trying to start plugin " + getName(), e);
            // Only LifecyclePluginException leads to FAILED. Other exceptions from doStart
            // propagate with no event. An optional plugin's failure is swallowed, so the caller
            // sees a normal return with isStarted still false.
            firePluginEvent(new LifecyclePluginEvent<S>(this, LifecyclePluginEvent.Type.PLUGIN_FAILED));

            if (isMandatoryForFunctionality()) {
                throw e;
            }
        }
    }

    /**
     * Sub-class implementation of starting the plugin.
     * 
     * @exception LifecyclePluginException
     *                If there was an error starting the plugin.
     */
    protected abstract void doStart() throws LifecyclePluginException;

    /**
     * {@inheritDoc}
     */
    public final void stop() {
        if (!isStarted()) {
            return;
        }

        // Any stop failure is logged and never thrown. The plugin then stays marked started and no
        // STOPPED event fires.
        firePluginEvent(new LifecyclePluginEvent<S>(this, LifecyclePluginEvent.Type.PLUGIN_STOPPING));
        try {
            doStop();

            isStarted = false;
            firePluginEvent(new LifecyclePluginEvent<S>(this, LifecyclePluginEvent.Type.PLUGIN_STOPPED));
        }
        catch (Throwable e) {
            LOGGER.warn("Error while trying to stop plugin " + getName(), e);
        }
    }

    /**
     * Sub-class implementation of stopping the plugin.
     * 
     * @exception LifecyclePluginException
     *                If there was an error stopping the plugin.
     */
    protected abstract void doStop() throws LifecyclePluginException;

    /**
     * {@inheritDoc}
     */
    public void addLifecyclePluginListener(LifecyclePluginListener<S> listener) {
        synchronized (ListenerLock) {
            pluginListeners.add(listener);
        }
    }

    /**
     * {@inheritDoc}
     */
    public void removeLifecyclePluginListener(LifecyclePluginListener<S> listener) {
        synchronized (ListenerLock) {
            pluginListeners.remove(listener);
        }
    }

    /**
     * Fires the given event.
     * 
     * @param event
     *            The plugin event.
     */
    protected void firePluginEvent(LifecyclePluginEvent<S> event) {
        List<LifecyclePluginListener<S>> listeners;
        synchronized (ListenerLock) {
            // Copy the listeners so they are notified outside the lock
            listeners = new ArrayList<LifecyclePluginListener<S>>(pluginListeners);
        }
        for (LifecyclePluginListener<S> listener : listeners) {
            listener.lifecyclePluginEvent(event);
        }
    }

    /**
     * {@inheritDoc}
     * 
     * @return <tt>this.getClass().toString()</tt>
     */
    public String getName() {
        return this.getClass().toString();
    }

    /**
     * Destroys this plugin.
     */
    public final void destroy() {
        // Subclass cleanup runs before listeners are cleared, so events it fires still reach them.
        subclassDestroy();

        synchronized (ListenerLock) {
            pluginListeners.clear();
        }
    }

    /**
     * Allows sub-classes to clear any resources.
     */
    protected void subclassDestroy() {
    }
}
