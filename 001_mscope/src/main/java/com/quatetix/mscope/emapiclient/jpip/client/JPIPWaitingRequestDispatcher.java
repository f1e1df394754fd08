package com.quatetix.mscope.emapiclient.jpip.client;

import com.quatetix.mscope.emapiclient.jpip.JpipRequestedImagePosition;
import com.quatetix.mscope.emapiclient.jpip.client.commline.JPIPUniversalCommLine;
import com.quatetix.mscope.emapiclient.jpip.client.commline.JPIPUniversalCommLineListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;

import org.apache.log4j.Logger;

/**
 * This is where waiting JPIP requests are redirected when the assigned communications line is not yet ready. The
 * requests are queued per comm line, and once a comm line is ready, the queued requests are issued on it.
 *
 */
public class JPIPWaitingRequestDispatcher implements Runnable, JPIPUniversalCommLineListener {

    private static final Logger LOGGER = Logger.getLogger(JPIPWaitingRequestDispatcher.class);
    /**
     * Starts with no permits. Each data or close event adds one, and run wakes once per permit to
     * rescan every waiting line.
     */
    private final Semaphore queueSemaphore = new Semaphore(0);
    private final Map<JPIPUniversalCommLine, List<JpipRequestedImagePosition>> waitingList = new HashMap<JPIPUniversalCommLine, List<JpipRequestedImagePosition>>();
    private JPIPRequestDispatcher dispatcher;

    /**
     * Constructs this waiting request dispatcher.
     *
     * @param dispatcher The dispatcher that later actually issues the waiting requests.
     */
    JPIPWaitingRequestDispatcher(JPIPRequestDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    /**
     * Adds a jpip request to the list of requests waiting for the comm line to the server to open. When the latter's
     * comm line is open, the request is handled by the latter.
     *
     * @param commLine The server's comm line.
     * @param request  The jpip request that must wait until the comm line is open.
     */
    void addWaitingRequest(JPIPUniversalCommLine commLine, JpipRequestedImagePosition request) {
        LOGGER.debug("Added waiting request " + request + " for comm line " + commLine);
        synchronized (waitingList) {
            // The listener is registered once per comm line, with its first waiting request. It is
            // removed when the queue is issued or at shutdown.
            if (!waitingList.containsKey(commLine)) {
                waitingList.put(commLine, new LinkedList<JpipRequestedImagePosition>());
                commLine.addListener(this);
            }
            waitingList.get(commLine).add(request);
        }
    }

    @Override
    public void commLineDataEvent(JPIPUniversalCommLine commLine) {
        LOGGER.debug("Received data event from comm line " + commLine);
        queueSemaphore.release();
    }

    @Override
    public void commLineCloseEvent(JPIPUniversalCommLine commLine) {
        // A close event also triggers a rescan. A closed line that is not ready keeps its queued
        // requests.
        LOGGER.debug("Received data event from comm line " + commLine);
        queueSemaphore.release();
    }

    @Override
    public void run() {
        try {
            while (!Thread.interrupted()) {
                // Blocks until a comm line event arrives. An interrupt here ends the loop through
                // InterruptedException.
                queueSemaphore.acquire();
                synchronized (waitingList) {
                    Iterator<Map.Entry<JPIPUniversalCommLine, List<JpipRequestedImagePosition>>> iterator = waitingList.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<JPIPUniversalCommLine, List<JpipRequestedImagePosition>> entry = iterator.next();
                        JPIPUniversalCommLine commLine = entry.getKey();
                        // Lines that are not ready stay queued until a later event.
                        if (commLine.isReady()) {
                            LOGGER.debug("Comm line " + commLine + " is ready now");
                            for (JpipRequestedImagePosition request : entry.getValue()) {
                                LOGGER.debug("Re-issuing request " + request + " on " + commLine);
                                // Requests are issued in arrival order while the lock is held, so
                                // addWaitingRequest blocks until this pass ends.
                                commLine.issueRequest(dispatcher, request);
                            }
                            commLine.removeListener(this);
                            // Removing through the iterator avoids
                            // ConcurrentModificationException. A later request for this line
                            // starts a new list and registers the listener again.
                            iterator.remove();
                        }
                    }
                }
            }
        } catch (InterruptedException e) {
            // terminate
        } finally {
            // Runs on interrupt or any exception. Queued requests are dropped unissued, and every
            // line is deregistered.
            shutDown();
        }
    }

    private void shutDown() {
        synchronized (waitingList) {
            LOGGER.debug("Shutting down WaitingRequestDispatcher");
            Iterator<JPIPUniversalCommLine> iterator = waitingList.keySet().iterator();
            while (iterator.hasNext()) {
                JPIPUniversalCommLine commLine = iterator.next();
                commLine.removeListener(this);
                iterator.remove();
            }
        }
    }
}
