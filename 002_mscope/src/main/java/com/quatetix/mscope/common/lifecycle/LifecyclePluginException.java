package com.quatetix.mscope.common.lifecycle;

/**
 * An exception that references the plugin that encountered an error.
 */
public class LifecyclePluginException extends LifecycleException {
    private final LifecyclePlugin plugin;

    /**
     * Constructs the exception.
     * 
     * @param plugin
     *            The plugin.
     */
    public LifecyclePluginException(LifecyclePlugin plugin) {
        // Every constructor takes the plugin last and stores it as given. Null is not rejected, so
        // getPlugin may return null.
        super();
        this.plugin = plugin;
    }

    /**
     * Constructs the exception.
     * 
     * @param message
     *            The error message.
     * @param plugin
     *            The plugin.
     */
    public LifecyclePluginException(String message, LifecyclePlugin plugin) {
        super(message);
        this.plugin = plugin;
    }

    /**
     * Constructs the exception.
     * 
     * @param message
     *            The error message.
     * @param cause
     *            The cause.
     * @param plugin
     *            The plugin.
     */
    public LifecyclePluginException(String message, Throwable cause, LifecyclePlugin plugin) {
        super(message, cause);
        this.plugin = plugin;
    }

    /**
     * Constructs the exception from a cause.
     * 
     * @param cause
     *            The cause.
     * @param plugin
     *            The plugin.
     */
    public LifecyclePluginException(Throwable cause, LifecyclePlugin plugin) {
        super(cause);
        this.plugin = plugin;
    }

    /**
     * Returns the plugin that had the error.
     * 
     * @return The plugin.
     */
    public LifecyclePlugin getPlugin() {
        // Returns the reference passed to the constructor, which may be null.
        return plugin;
    }
}
