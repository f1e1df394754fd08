/*
 * Subtype of NotificationException, so code catching that type also catches it; its four
 * constructors forward message and cause unchanged.
 */
package com.quatetix.mscope.ehpclient.exceptions;

public class SmtpServerUnavailableException extends NotificationException {

    public SmtpServerUnavailableException() {
    }

    public SmtpServerUnavailableException(String message) {
	super(message);
    }

    public SmtpServerUnavailableException(String message, Throwable cause) {
	super(message, cause);
    }

    public SmtpServerUnavailableException(Throwable cause) {
	super(cause);
    }

}
