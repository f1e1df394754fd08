/*
 * Another UnauthorizedAccessException subtype, catchable under that type; its constructors only
 * forward an optional message and cause to the superclass.
 */
package com.quatetix.mscope.ehpclient.exceptions;

public class QuizInvalidPermissionException extends UnauthorizedAccessException  {

	public QuizInvalidPermissionException() {
	}

	public QuizInvalidPermissionException(String message) {
		super(message);
	}

	public QuizInvalidPermissionException(String message, Throwable cause) {
		super(message, cause);
	}

	public QuizInvalidPermissionException(Throwable cause) {
		super(cause);
	}

}
