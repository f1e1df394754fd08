package com.quatetix.mscope.emapiclient.jpip.client;

import com.quatetix.mscope.emapiclient.NetworkTarget;
import com.quatetix.mscope.emapiclient.jpip.ImageCache;
import com.quatetix.mscope.emapiclient.jpip.JpipRequestedImagePosition;
import com.quatetix.mscope.emapiclient.jpip.client.commline.CommLineFactory;
import com.quatetix.mscope.emapiclient.jpip.client.commline.JPIPUniversalCommLine;
import com.quatetix.mscope.emapiclient.jpip.client.commline.JPIPUniversalCommLineManager;

import java.util.concurrent.Semaphore;

import org.apache.log4j.Logger;

/**
 * Request dispatcher for JPIP requests.
 * </p>
 */
public class JPIPRequestDispatcher implements JPIPRequestQueueListener, Runnable {
	
	private static final Logger LOGGER = Logger.getLogger(JPIPRequestDispatcher.class);

	private Thread instanceThread;
	private JPIPUniversalCommLineManager manager;
	private Semaphore queueSemaphore;
	private JPIPRequestQueue inboxQueue = new JPIPRequestQueue();

	private JPIPWaitingRequestDispatcher waitingDispatcher;
	private Thread waitingDispatcherThread;

	/**
	 * Creates a new JPIP request dispatcher for a network target considering
	 * a cache.
	 * </p>
	 * @param commLineFactory Factory to be used to create CommLines
	 * @param networkTarget Target to be targeted.
	 * @param cache Cache to be used for results.
	 */
	public JPIPRequestDispatcher(CommLineFactory commLineFactory,
			NetworkTarget networkTarget,ImageCache cache) {

		// The dispatcher listens before anything can be queued, so each put releases exactly one
		// permit.
		inboxQueue.addListener(this);
		manager = new JPIPUniversalCommLineManager(commLineFactory, networkTarget, cache);

		waitingDispatcher = new JPIPWaitingRequestDispatcher(this);
		// Starts with zero permits, one released per queued item. The acquire in run therefore
		// blocks until an item exists.
		queueSemaphore = new Semaphore(0);
	}

	public void start() {
		instanceThread = new Thread(this, "JPIPRequestDispatcher");
		instanceThread.start();
	}

	/**
	 * The interrupt ends the run loop. Clearing the reference makes a second stop only close the
	 * line again.
	 */
	public void stop() {
		if (instanceThread != null) {
			instanceThread.interrupt();
			instanceThread = null;
		}
		dispatchCloseRequest(false);
	}

	/**
	 * Sets the response handler factory to be used.
	 * </p>
	 * @param responseHandlerFactory
	 */
	public void setResponseHandlerFactory(JPIPResponseHandlerFactory responseHandlerFactory) {
		manager.setResponseHandlerFactory(responseHandlerFactory);
	}

	/**
	 * Returns the inbox queue for the JPIP request dispatcher
	 * @return
	 */
	public JPIPRequestQueue getQueue() {
		return inboxQueue;
	}

	public void queueEvent() {
		LOGGER.debug("Got notified about queue event");
		queueSemaphore.release();
	}

	/**
	 * Starts the waiting dispatcher in its own thread and polls
	 * the queue for new events.
	 * </p>
	 */
	public void run() {

		// The waiting dispatcher thread exists only once run has started. shutDown interrupts it.
		waitingDispatcherThread = new Thread(waitingDispatcher, "JPIPWaitingRequestsDispatcher");
		waitingDispatcherThread.start();

		try {
			// The loop ends on interrupt, either from this check or from acquire throwing. In both
			// cases the finally block stops the waiting thread.
			while (!Thread.interrupted()) {
				queueSemaphore.acquire();
				final JPIPRequestDispatch dispatch = inboxQueue.get();
				if (dispatch == null) {
					continue;
				}
				LOGGER.debug("Retrieved dispatch request " + dispatch);
				dispatch.dispatch(this);
			}
		} catch (InterruptedException ie) {
			// nothing to do
		} finally {
			shutDown();
		}
	}
	
	void dispatchRetrievalRequest(JpipRequestedImagePosition request) {
		final JPIPUniversalCommLine commLine;
		try {
			// If no comm line can be obtained, the request is dropped without a retry.
			commLine = manager.getUniversalCommLine();
		} catch (Exception ex) {
			LOGGER.error("Could not obtain comm line for request " + request, ex);
			return;
		}
		// A ready line issues the request at once. Otherwise the request is held with that line by
		// the waiting dispatcher.
		if (commLine.isReady()) {
			LOGGER.debug("Dispatching request " + request + " on its dedicated line");
			commLine.issueRequest(this, request);
		} else {
			LOGGER.debug("Queueing request " + request + " in waiting queue, dedicated line not ready");
			waitingDispatcher.addWaitingRequest(commLine, request);
		}
	}

	void dispatchCloseRequest(boolean wait) {
		manager.closeLine(wait);
	}

	private void shutDown() {
		LOGGER.debug("Shutting down RequestDispatcher");
		if (waitingDispatcherThread != null) {
			waitingDispatcherThread.interrupt();
		}
	}
}
