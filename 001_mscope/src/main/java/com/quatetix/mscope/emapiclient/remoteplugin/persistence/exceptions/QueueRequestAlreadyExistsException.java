/*
 * Checked exception that extends Exception directly, so handlers for the queue-unavailable
 * exceptions do not catch it; each constructor passes its message and cause on unchanged.
 */
package com.quatetix.mscope.emapiclient.remoteplugin.persistence.exceptions;

public class QueueRequestAlreadyExistsException extends Exception {
    
    public QueueRequestAlreadyExistsException() {
        super();
    }
    public QueueRequestAlreadyExistsException(String message) {
        super(message);
    }

    public QueueRequestAlreadyExistsException(String message, Throwable cause) {
        super(message, cause);
    }

    public QueueRequestAlreadyExistsException(Throwable cause) {
        super(cause);
    }

}
