package com.quatetix.mscope.common.lifecycle;

/**
 * Indicates a problem with the dependencies between plugins.
 */
public class LifecyclePluginDependencyException extends LifecycleException {

	/**
	 * Constructs an exception.
	 */
	public LifecyclePluginDependencyException() {
		super();
	}

	/**
	 * Constructs an exception.
	 * 
	 * @param message
	 *            An error message.
	 */
	public LifecyclePluginDependencyException(final String message) {
		super(message);
	}

	/**
	 * No plugin reference is kept, unlike LifecyclePluginException. The cause is handed to
	 * LifecycleException unchanged.
	 */
	public LifecyclePluginDependencyException(final String message, final Throwable cause) {
		super(message, cause);
	}

	public LifecyclePluginDependencyException(final Throwable cause) {
		super(cause);
	}
}
