/*
 * Checked exception that subclasses QueueServiceNotAvailableException, so any handler for that
 * parent type also catches it; each constructor only forwards to the parent.
 */
package com.quatetix.mscope.emapiclient.remoteplugin.persistence.exceptions;

public class QueuePluginNotAvailableException extends QueueServiceNotAvailableException {

    public QueuePluginNotAvailableException() {
        super();
    }
    public QueuePluginNotAvailableException(String message) {
        super(message);
    }

    public QueuePluginNotAvailableException(String message, Throwable cause) {
        super(message, cause);
    }

    public QueuePluginNotAvailableException(Throwable cause) {
        super(cause);
    }

}
