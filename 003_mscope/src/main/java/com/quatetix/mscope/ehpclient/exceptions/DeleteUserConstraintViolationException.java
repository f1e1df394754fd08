/*
 * Narrows UserConstraintViolationException to a distinct type that callers can catch on its own;
 * its four constructors only pass an optional message and cause to the matching superclass
 * constructors.
 */
package com.quatetix.mscope.ehpclient.exceptions;

public class DeleteUserConstraintViolationException extends UserConstraintViolationException {

	public DeleteUserConstraintViolationException() {
	}

	public DeleteUserConstraintViolationException(String message) {
		super(message);
	}

	public DeleteUserConstraintViolationException(String message, Throwable cause) {
		super(message, cause);
	}

	public DeleteUserConstraintViolationException(Throwable cause) {
		super(cause);
	}

}
