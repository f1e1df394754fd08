package com.quatetix.mscope.common.framework.tool.tracker;

/**
 * A tracker that can also run its own background thread to keep its total updated.
 */
public interface DurationTrackerDaemon extends DurationTracker {
    /** Start the daemon thread that tracks the time the JVM uses for the tracking thread. */
    void startDaemon();

    /** Stop the daemon thread that tracks the time the JVM is using the tracking thread. */
    public void stopDaemon();

}
