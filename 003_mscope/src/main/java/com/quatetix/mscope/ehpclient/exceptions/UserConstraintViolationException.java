package com.quatetix.mscope.ehpclient.exceptions;

/**
 * Checked exception for a change to a user that the server's rules forbid, such as disabling the
 * user. DeleteUserConstraintViolationException is the one for deleting a user.
 */
public class UserConstraintViolationException extends Exception {

    public UserConstraintViolationException() {
    }

    public UserConstraintViolationException(String message) {
        super(message);
    }

    public UserConstraintViolationException(String message, Throwable cause) {
        super(message, cause);
    }

    public UserConstraintViolationException(Throwable cause) {
        super(cause);
    }
}
