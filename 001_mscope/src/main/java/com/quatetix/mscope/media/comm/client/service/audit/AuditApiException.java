/*
 * Checked exception for a failed audit recording; each constructor forwards to Exception.
 */
package com.quatetix.mscope.media.comm.client.service.audit;

public class AuditApiException extends Exception {

	public AuditApiException() {
		super();
	}

	public AuditApiException(String message) {
		super(message);
	}

	public AuditApiException(String message, Throwable cause) {
		super(message, cause);
	}

	public AuditApiException(Throwable cause) {
		super(cause);
	}

}
