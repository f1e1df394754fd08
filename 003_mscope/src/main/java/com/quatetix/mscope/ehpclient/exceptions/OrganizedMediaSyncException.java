/*
 * Subtype of OrganizedMediaException that inherits its settable DataForm; the four constructors
 * pass message and cause straight to the superclass.
 */
package com.quatetix.mscope.ehpclient.exceptions;

public class OrganizedMediaSyncException extends OrganizedMediaException {

	public OrganizedMediaSyncException() {
	}

	public OrganizedMediaSyncException(String message) {
		super(message);
	}

	public OrganizedMediaSyncException(String message, Throwable cause) {
		super(message, cause);
	}

	public OrganizedMediaSyncException(Throwable cause) {
		super(cause);
	}
	
}
