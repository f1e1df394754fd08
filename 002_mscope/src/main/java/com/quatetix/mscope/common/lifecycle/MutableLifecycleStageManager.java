package com.quatetix.mscope.common.lifecycle;

/**
 * Allows for the modification of the lifecycle stage manager after its creation.
 */
public interface MutableLifecycleStageManager extends LifecycleStageManager {
    /**
     * Adds a plugin.
     * 
     * @param plugin
     *            The plugin to add.
     */
    void addPlugin(LifecyclePlugin plugin);
}
