package com.quatetix.mscope.emapiclient.jpip.client;

/**
 * Listener to be implemented if any class is desired to be notified
 * in order to check if a request has been put into the queue.
 * </p>
 */
interface JPIPRequestQueueListener {
	/**
	 * Called once per enqueued item, on the thread that put the item.
	 */
	void queueEvent();
}
