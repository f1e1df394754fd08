package com.quatetix.mscope.common.framework.tool.tracker;

import org.apache.log4j.Logger;

/**
 * Daemon thread that periodically adds elapsed time to a wrapped duration tracker.
 * 
 * 
 */
class DurationTrackerDaemonImpl extends Thread implements DurationTrackerDaemon {

    /**
     * Logger for this class
     */
    private static final Logger LOGGER = Logger.getLogger(DurationTrackerDaemonImpl.class);

    /**
     * Volatile so the loop in run() sees the change made by stopDaemon() on another thread.
     */
    private volatile boolean running = false;
    private DurationTracker durationTracker;

    // this is the update frequency of the duration tracker expressed in milliseconds
    private static final int DURATION_UPDATER_FREQUENCY_MILLI = 1000;

    protected DurationTrackerDaemonImpl(DurationTracker durationTracker) {
        this.durationTracker = durationTracker;

    }

    // Each second, get the current time and add the difference to the duration
    public void run() {
        // Each pass opens an interval and the finally block closes it, so about one second is
        // added per pass. A pass cut short by an interrupt adds less.
        while (running) {
            try {
                durationTracker.startTracking();
                sleep(DURATION_UPDATER_FREQUENCY_MILLI);
            } catch (InterruptedException e) {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("Duration Tracker Daemon thread interrupted.", e);
                }
            } catch (NullPointerException npe) { // if the track variable is null
                LOGGER.warn("Duration Tracker Daemon working with null DurationTracker!?.", npe);
            } finally {
                // Runs after an interrupt too, so the partial interval before stopDaemon() is
                // still counted.
                durationTracker.stopTracking();
            }
        }
    }

    /**
     * Starts the Duration tracking for JVM
     */
    public synchronized void startDaemon() {
        running = true;
        // A Thread can be started only once, so a second startDaemon() throws
        // IllegalThreadStateException.
        start();
    }

    /**
     * Stops the Duration tracking for JVM
     */
    public synchronized void stopDaemon() {
        running = false;
        // Wakes the sleeping loop so it exits without waiting out the rest of the second.
        interrupt();
    }

    /**
     * Get the tracked duration of the wrapped tracker.
     * 
     * @return duration in seconds
     */
    public long getDuration() {
        return durationTracker.getDuration();
    }

    @Override
    public void resetTracking() {
        durationTracker.resetTracking();
    }

    @Override
    public void startTracking() {
        durationTracker.startTracking();
    }

    @Override
    public void stopTracking() {
        durationTracker.stopTracking();

    }

}
