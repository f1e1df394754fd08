package com.quatetix.mscope.ehpclient.exceptions;

/**
 * Checked exception for a notification (such as a mail) that could not be sent.
 */
public class NotificationException extends Exception {

    public NotificationException() {
    }

    public NotificationException(String message) {
        super(message);
    }

    public NotificationException(String message, Throwable cause) {
        super(message, cause);
    }

    public NotificationException(Throwable cause) {
        super(cause);
    }
}
