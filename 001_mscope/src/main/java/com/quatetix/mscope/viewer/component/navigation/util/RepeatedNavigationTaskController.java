package com.quatetix.mscope.viewer.component.navigation.util;

import com.quatetix.mscope.common.Destroyable;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs navigate() on the shared timer, first after executionDelay and then every
 * executionInterval, while the last update() call asked for running. Each start stamps its task
 * with lastEventTime. Any later state change or destroy() alters that time, and the stale task
 * then cancels itself on its next run.
 */
public abstract class RepeatedNavigationTaskController implements Destroyable {

    private final Timer timer;
    private final long executionDelay;
    private final long executionInterval;

    private volatile long lastEventTime;
    private volatile boolean isRunning;

    protected RepeatedNavigationTaskController(long executionDelay, long executionInterval, Timer timer) {
        this.executionDelay = executionDelay;
        this.executionInterval = executionInterval;
        this.timer = timer;
    }

    public void destroy() {
        // Moving the time on makes a scheduled task see a stale stamp and cancel itself on its
        // next run.
        lastEventTime = Math.max(System.currentTimeMillis(), lastEventTime + 1);
    }

    protected final void update(boolean shouldBeRunning) {
        if (shouldBeRunning != isRunning) {
            lastEventTime = Math.max(System.currentTimeMillis(), lastEventTime + 1);
            if (shouldBeRunning) {
                timer.scheduleAtFixedRate(new NavigationTask(lastEventTime), executionDelay, executionInterval);
                started();
            } else {
                stopped();
            }
            // Calls with an unchanged state do nothing, so repeated update(true) never schedules a
            // second task.
            isRunning = shouldBeRunning;
            timer.purge();
        }
    }

    protected abstract void navigate();


    protected void started() {
    }


    protected void stopped() {
    }

    private class NavigationTask extends TimerTask {

        private final long eventTime;

        private NavigationTask(long eventTime) {
            this.eventTime = eventTime;
        }

        @Override
        public void run() {
            // A mismatch means the controller stopped, restarted or was destroyed since this task
            // was scheduled.
            if (lastEventTime != eventTime) {
                cancel();
                return;
            }
            navigate();
        }
    }
}
