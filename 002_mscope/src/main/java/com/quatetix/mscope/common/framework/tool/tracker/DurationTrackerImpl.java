package com.quatetix.mscope.common.framework.tool.tracker;

class DurationTrackerImpl implements DurationTracker {

    private long duration;
    /**
     * Stays 0 until startTracking() is first called.
     */
    private long lastTime; // last time in ms from when it started tracking

    protected DurationTrackerImpl() {
        this(0);
    }

    protected DurationTrackerImpl(long duration) {

        this.duration = duration;
        this.lastTime = 0;

    }

    /**
     * Resets the duration and the last start time
     * 
     */
    public void resetTracking() {
        duration = 0;
        lastTime = 0;
    }

    /**
     * Starts the Duration tracking for JVM
     */
    public void startTracking() {
        lastTime = System.currentTimeMillis();
    }

    /**
     * Stops the Duration tracking for JVM
     */
    public void stopTracking() {
        // Adds the milliseconds since the most recent startTracking(); the total is kept in
        // milliseconds.
        duration += System.currentTimeMillis() - lastTime;
    }

    /**
     * Returns the Duration of the tracker, we have to divide by 1000 because the tracking is in ms
     */
    public long getDuration() {
        // Integer division truncates: 2999 ms reports 2 seconds.
        return (duration / 1000);
    }

}
