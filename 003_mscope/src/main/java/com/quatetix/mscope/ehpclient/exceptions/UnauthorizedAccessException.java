package com.quatetix.mscope.ehpclient.exceptions;

/**
 * Checked exception for a call that the signed-in user may not make. Its subclasses name the
 * reason (module not licensed, no panel, quiz permission, remote access).
 */
public class UnauthorizedAccessException extends Exception {

    public UnauthorizedAccessException() {
    }

    public UnauthorizedAccessException(String message) {
        super(message);
    }

    public UnauthorizedAccessException(String message, Throwable cause) {
        super(message, cause);
    }

    public UnauthorizedAccessException(Throwable cause) {
        super(cause);
    }
}
