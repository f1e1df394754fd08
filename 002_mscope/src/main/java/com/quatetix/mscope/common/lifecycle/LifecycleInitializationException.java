package com.quatetix.mscope.common.lifecycle;

/**
 * Indicates that an error occurred initializing a component.
 */
public class LifecycleInitializationException extends LifecycleException {

	/**
	 * Constructs an exception.
	 */
	public LifecycleInitializationException() {
		// Each constructor only delegates to the matching LifecycleException constructor. No extra
		// state is kept.
		super();
	}

	/**
	 * Constructs an exception.
	 * 
	 * @param message
	 *            An error message.
	 */
	public LifecycleInitializationException(final String message) {
		super(message);
	}

	/**
	 * Constructs an exception.
	 * 
	 * @param message
	 *            An error message.
	 * @param cause
	 *            A cause - commonly an exception.
	 */
	public LifecycleInitializationException(final String message, final Throwable cause) {
		super(message, cause);
	}

	/**
	 * Constructs an exception based on the given cause.
	 * 
	 * @param cause
	 *            The cause - commonly an exception.
	 */
	public LifecycleInitializationException(final Throwable cause) {
		super(cause);
	}
}
