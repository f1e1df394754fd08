package com.quatetix.mscope.common.framework.tool.tracker;

/**
 * Tracks elapsed time over start/stop intervals and reports the running total in whole seconds.
 */
public interface DurationTracker {
    /** Method to reset the tracking time and duration */
    void resetTracking();

    /** Method to start tracking the time thread */
    void startTracking();

    /** Method to stop tracking the time thread */
    void stopTracking();

    /**
     * Get the amount of time (in seconds) the JVM has spent in the thread being monitored
     * 
     * @return duration in seconds
     */
    long getDuration();

}
