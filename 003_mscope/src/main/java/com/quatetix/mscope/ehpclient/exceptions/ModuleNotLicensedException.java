/*
 * Subtype of UnauthorizedAccessException, so handlers for that type also catch it; the four
 * constructors forward message and cause unchanged.
 */
package com.quatetix.mscope.ehpclient.exceptions;

public class ModuleNotLicensedException extends UnauthorizedAccessException {

	public ModuleNotLicensedException() {
	}

	public ModuleNotLicensedException(String message) {
		super(message);
	}

	public ModuleNotLicensedException(String message, Throwable cause) {
		super(message, cause);
	}

	public ModuleNotLicensedException(Throwable cause) {
		super(cause);
	}

}
