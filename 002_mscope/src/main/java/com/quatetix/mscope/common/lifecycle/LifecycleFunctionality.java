package com.quatetix.mscope.common.lifecycle;

import com.quatetix.mscope.common.Destroyable;

/**
 * Provides a certain functionality within an application that can be started
 * based on dependencies on other functionality.
 */
public interface LifecycleFunctionality<S extends LifecycleStage<S>> extends Destroyable {
    /**
     * Returns the plugins managed by this functionality.
     * 
     * @return The plugins.
     */
    LifecyclePlugin<S>[] getPlugins();

    /**
     * Adds a listener.
     * 
     * @param listener
     *            The listener.
     */
    void addLifecycleFunctionalityListener(LifecycleFunctionalityListener<S> listener);

    /**
     * Removes a listener.
     * 
     * @param listener
     *            The listener.
     */
    void removeLifecycleFunctionalityListener(LifecycleFunctionalityListener<S> listener);

    /**
     * Returns a usable name for the functionality.
     * 
     * @return The name.
     */
    String getName();
}
