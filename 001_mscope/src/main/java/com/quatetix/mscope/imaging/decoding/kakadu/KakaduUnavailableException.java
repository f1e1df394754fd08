/*
 * Checked exception for when Kakadu cannot be used; the no-argument and cause-only constructors
 * supply a default message, and the others take the caller's message.
 */
package com.quatetix.mscope.imaging.decoding.kakadu;

/**
 * Thrown when Kakadu libraries may be missing.
 *
 */
public class KakaduUnavailableException extends Exception {
	public KakaduUnavailableException() {
		super("Kakadu libraries are not available on this machine");
	}
	public KakaduUnavailableException(String message) {
		super(message);
	}
	public KakaduUnavailableException(String message, Throwable cause) {
		super(message, cause);
	}
	public KakaduUnavailableException(Throwable cause) {
		super("Kakadu libraries are not available on this machine", cause);
	}
}
