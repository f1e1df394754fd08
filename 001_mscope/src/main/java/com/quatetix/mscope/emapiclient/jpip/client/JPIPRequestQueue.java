/*
 * First-in, first-out store of dispatch entries with listener notification. Each put wraps the
 * position in a retrieval entry, appends it under one lock and then calls each listener's
 * queueEvent. The dispatcher turns each event into one semaphore permit, so its gets stay matched
 * to puts.
 */
package com.quatetix.mscope.emapiclient.jpip.client;

import com.quatetix.mscope.emapiclient.jpip.JpipRequestedImagePosition;

import java.util.LinkedList;

import org.apache.log4j.Logger;

/**
 * Expandable queue holding JPIP requests.
 * Requests may be put into this Queue and read out by the user.
 * </p>
 */
public class JPIPRequestQueue {
	
	private static final Logger LOGGER = Logger.getLogger(JPIPRequestQueue.class);

	/**
	 * Guarded by delegateLock; the listener list has its own lock.
	 */
	private final LinkedList<JPIPRequestDispatch> delegate = new LinkedList<JPIPRequestDispatch>();
	private final LinkedList<JPIPRequestQueueListener> listeners = new LinkedList<JPIPRequestQueueListener>();

	private final Object delegateLock = new Object();
	private final Object listenerLock = new Object();

	long maxID;

	JPIPRequestQueue() {
	}

	public void putRetrievalRequest(JpipRequestedImagePosition
			request) {
		synchronized(delegateLock) {
			delegate.add(new JPIPRequestDispatchRetrieval(request));
		}
		// Called after the delegate lock is released, so the entry is already visible when a
		// listener reacts.
		notifyListeners();
	}

	JPIPRequestDispatch get() {
		final JPIPRequestDispatch request;
		synchronized(delegateLock) {
			// removeFirst throws on an empty list, so a get is only made after a matching put
			// notification.
			request = delegate.removeFirst();
		}
		LOGGER.debug("Popping request " + request);
			return request;
	}

	void addListener(JPIPRequestQueueListener listener) {
		synchronized(listenerLock) {
			listeners.add(listener);
		}
	}

	synchronized void removeListener(JPIPRequestQueueListener listener) {
		synchronized(listenerLock) {
			listeners.remove(listener);
		}
	}

	private synchronized void notifyListeners() {
		synchronized(listenerLock) {
			for (JPIPRequestQueueListener listener : listeners) {
				listener.queueEvent();
			}
		}
	}
}
