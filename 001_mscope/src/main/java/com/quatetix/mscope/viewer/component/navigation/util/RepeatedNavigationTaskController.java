package com.quatetix.mscope.viewer.component.navigation.util;

import com.quatetix.mscope.common.Destroyable;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs navigate() on the shared timer, first after executionDelay and then every
 * executionInterval, while the last update() call asked for running. Each start stamps its task
 * with the current generation. Any later state change or destroy() starts a new generation, and
 * the stale task then cancels itself on its next run.
 */
public abstract class RepeatedNavigationTaskController implements Destroyable {

    private final Timer timer;
    private final long executionDelay;
    private final long executionInterval;

    private volatile long generation;
    private volatile boolean isRunning;

    protected RepeatedNavigationTaskController(long executionDelay, long executionInterval, Timer timer) {
        this.executionDelay = executionDelay;
        this.executionInterval = executionInterval;
        this.timer = timer;
    }

    public void destroy() {
        // A new generation makes a scheduled task see a stale stamp and cancel itself on its next
        // run.
        generation++;
    }

    protected final void update(boolean shouldBeRunning) {
        if (shouldBeRunning != isRunning) {
            generation++;
            if (shouldBeRunning) {
                timer.scheduleAtFixedRate(new NavigationTask(generation), executionDelay, executionInterval);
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

        private final long taskGeneration;

        private NavigationTask(long taskGeneration) {
            this.taskGeneration = taskGeneration;
        }

        @Override
        public void run() {
            // A mismatch means the controller stopped, restarted or was destroyed since this task
            // was scheduled.
            if (generation != taskGeneration) {
                cancel();
                return;
            }
            navigate();
        }
    }
}
