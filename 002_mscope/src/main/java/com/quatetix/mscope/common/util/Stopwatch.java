package com.quatetix.mscope.common.util;

/**
 * Measures the wall-clock time between start and stop.
 */
public class Stopwatch {
    private long startTime;
    private long stopTime;

    public void start() {
        startTime = System.currentTimeMillis();
        stopTime = 0;
    }

    public void stop() {
        stopTime = System.currentTimeMillis();
    }

    /**
     * Milliseconds from start to stop, or to now while still running.
     */
    public long getExecutionTime() {
        return (stopTime != 0 ? stopTime : System.currentTimeMillis()) - startTime;
    }

    /**
     * E.g. "Parsing took 12 ms".
     */
    public String getExecutionTimeText(String label) {
        return label + " took " + getExecutionTime() + " ms";
    }
}
