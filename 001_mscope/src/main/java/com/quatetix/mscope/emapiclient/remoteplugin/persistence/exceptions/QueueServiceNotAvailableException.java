/*
 * Checked base type for an unavailable queue service; QueuePluginNotAvailableException extends it,
 * so catching this type covers both, and every constructor simply forwards to Exception.
 */
package com.quatetix.mscope.emapiclient.remoteplugin.persistence.exceptions;

public class QueueServiceNotAvailableException extends Exception {

    public QueueServiceNotAvailableException() {
        super();
    }

    public QueueServiceNotAvailableException(String message) {
        super(message);
    }

    public QueueServiceNotAvailableException(String message, Throwable cause) {
        super(message, cause);
    }

    public QueueServiceNotAvailableException(Throwable cause) {
        super(cause);
    }

}
