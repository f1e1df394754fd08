/*
 * Runs submitted tasks on a pool of worker threads, one per available processor, all started by
 * the constructor. execute pushes onto the front of a shared list and workers also take from the
 * front, so the most recently submitted task runs first. All workers synchronize, wait and are
 * notified on that list. stop halts every worker and then discards tasks still queued.
 */
package com.quatetix.mscope.common.media;

import java.util.LinkedList;

import org.apache.log4j.Logger;

public class RunnableProcessor {
    private static final Logger LOGGER = Logger.getLogger(RunnableProcessor.class);

    private final LinkedList<Runnable> queue = new LinkedList<Runnable>();

    private RunnableProcessorThread[] threads;

    public RunnableProcessor() {
        int nThreads = Runtime.getRuntime().availableProcessors();
        threads = new RunnableProcessorThread[nThreads];
        for (int i = 0; i < nThreads; i++) {
            threads[i] = new RunnableProcessorThread(i);
            threads[i].start();
        }
    }

    /**
     * notifyAll wakes every waiting worker; those that find the list already emptied go back to
     * waiting.
     */
    public final void execute(Runnable runnable) {
        synchronized (queue) {
            queue.addFirst(runnable);
            queue.notifyAll();
        }
    }

    private final class RunnableProcessorThread extends Thread {
        private volatile boolean halted = false;

        RunnableProcessorThread(int id) {
            super("RunnableProcessor [" + id + "]");
        }

        public void run() {
            Runnable r = null;
            while (!halted) {
                synchronized (queue) {
                    // The loop re-checks emptiness after every wake-up, so spurious wake-ups and
                    // lost races for a task are harmless.
                    while (queue.isEmpty() && !halted) {
                        try {
                            queue.wait();
                        } catch (InterruptedException ignored) {
                        }
                    }
                    if (!queue.isEmpty()) {
                        r = queue.removeFirst();
                    }
                }
                // A task taken just as the worker is halted is dropped rather than run.
                if (!halted && r != null) {
                    try {
                        r.run();
                    } catch (Exception e) {
                        // Only Exception is caught and logged, so a failing task does not end the
                        // worker loop.
                        LOGGER.error("RunnableProcessor: " + e, e);
                    }
                }
            }
        }

        public void halt() {
            halted = true;
            synchronized (queue) {
                // The interrupt breaks the worker out of queue.wait(), and the loop then sees
                // halted set.
                interrupt();
            }
        }
    }

    public void clear() {
        synchronized (queue) {
            queue.clear();
        }
    }

    public void stop() {
        for (RunnableProcessorThread thread : threads) {
            thread.halt();
        }
        clear();
    }
}
