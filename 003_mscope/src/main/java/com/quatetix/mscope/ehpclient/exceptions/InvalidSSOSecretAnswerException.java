/*
 * Checked exception extending Exception directly, with four constructors that forward an optional
 * message and cause to the superclass.
 */
package com.quatetix.mscope.ehpclient.exceptions;

public class InvalidSSOSecretAnswerException extends Exception {

	public InvalidSSOSecretAnswerException() {
	}

	public InvalidSSOSecretAnswerException(String message) {
		super(message);
	}

	public InvalidSSOSecretAnswerException(String message, Throwable cause) {
		super(message, cause);
	}

	public InvalidSSOSecretAnswerException(Throwable cause) {
		super(cause);
	}

}
