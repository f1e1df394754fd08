/*
 * Builds duration trackers: a plain millisecond tracker, or a daemon thread that keeps driving a
 * given tracker.
 */
package com.quatetix.mscope.common.framework.tool.tracker;

public class DurationTrackerFactory {

    public static DurationTrackerDaemon createDurationTrackerDaemon(DurationTracker tracker) {
        return new DurationTrackerDaemonImpl(tracker);
    }

    public static DurationTracker createDurationTracker() {
        return new DurationTrackerImpl();

    }

}
