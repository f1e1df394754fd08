/*
 * Runs on the thread MediaCommClient starts, first registering with the server and then polling it
 * for messages. It repeats System "connect" requests until a reply has a non-empty "cid" header,
 * which becomes the client id. It then loops on System "pull" requests, sending back the "seq"
 * header from the previous reply and passing each reply to the client for dispatch by its "ts"
 * header. stop may be called from another thread at any time; it ends both loops and sends a
 * disconnect if they were running.
 */
package com.quatetix.mscope.media.comm.client;

import com.quatetix.mscope.common.media.StringUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;

import org.apache.log4j.Logger;

class PersistentConnection implements Runnable {

    private static final Logger LOGGER = Logger.getLogger(MediaCommClient.class);

    public static final int MAX_INVOCATIONS = 5;
    public static final int PERIOD_IN_MILLI = 1000;

    private final MediaCommClient mediaCommClient;
    /**
     * volatile because stop clears it from another thread while the loops in run read it.
     */
    private volatile boolean running = false;
    /**
     * Lets a stop that arrives before run starts keep the loops from ever running.
     */
    private boolean stopRequested = false;
    private String sequence;

    PersistentConnection(MediaCommClient mediaCommClient) {
        this.mediaCommClient = mediaCommClient;
    }

    @Override
    public void run() {
        // Synchronized with stop, so either stop sees running as true and sends a disconnect, or
        // run sees stopRequested and never starts its loops.
        synchronized (this) {
            this.running = !this.stopRequested;
        }

        // Connect failures are logged and retried at once, with no pause between attempts.
        while (running && mediaCommClient.getClientId() == null) {
            try {
                MediaCommResponse response = mediaCommClient.getRequest("System",
                        "connect",
                        new HashMap<>());
                String viewerId = response.getHeaderField("cid");
                sequence = response.getHeaderField("seq");

                if (!StringUtils.isEmpty(viewerId)) {
                    mediaCommClient.setClientId(viewerId.trim());
                }
            } catch (Throwable t) {
                LOGGER.error("Error getting viewer id", t);
            }
        }
        LOGGER.info("Viewer is now registered in media comm server with id: " + mediaCommClient.getClientId());

        Queue<Integer> invocationDurations = new LinkedList<Integer>();
        long initialTime = System.currentTimeMillis();
        while (running) {
            try {
                throttle(invocationDurations);

                HashMap<String, String> map = new HashMap<>();
                map.put("seq", sequence);

                initialTime = System.currentTimeMillis();
                MediaCommResponse response = mediaCommClient.getRequest("System",
                        "pull",
                        map,
                        0);
                sequence = response.getHeaderField("seq");

                mediaCommClient.processIncomingMessage(response.getHeaderField("ts"), response);
            } catch (Throwable t) {
                // An InterruptedException from throttle lands here as well and is only logged; the
                // loop ends only once stop has cleared running.
                LOGGER.error("Error pulling message from media comm server.", t);
            } finally {
                // Recorded in finally so failed pulls count too, and only the last MAX_INVOCATIONS
                // durations are kept.
                invocationDurations.add((int) (System.currentTimeMillis() - initialTime));
                if  (invocationDurations.size() > MAX_INVOCATIONS) {
                    invocationDurations.poll();
                }
            }
        }
    }

    // Sleeps so that the last invocations take at least PERIOD_IN_MILLI in total
    private void throttle(Queue<Integer> invocationDurations) throws InterruptedException {
        // Example: recorded durations of 100, 150 and 200 ms sum to 450, so the thread sleeps 550
        // ms; once they total 1000 or more, it does not sleep.
        int sum = 0;
        for (Integer invocationDuration : invocationDurations) {
            sum += invocationDuration;
        }
        if (sum < PERIOD_IN_MILLI) {
            Thread.sleep(PERIOD_IN_MILLI - sum);
        }
    }

    public synchronized void stop() {
        this.stopRequested = true;
        // The disconnect is sent only while the loops are running, so a stop before run starts, or
        // a second stop, sends nothing.
        if (this.running) {
            this.running = false;

            try {
                this.mediaCommClient.getRequest("System",
                        "disconnect", new HashMap<>());
            } catch (Exception e) {
                LOGGER.error("Error disconnecting viewer.", e);
            }
        }
    }
}
