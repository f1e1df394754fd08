/*
 * Checked exception for report API failures, with the four standard Exception constructors so
 * callers can attach a message, a cause, both or neither.
 */
package com.quatetix.mscope.media.comm.client.service.report;

public class ReportApiException extends Exception {
    public ReportApiException() {
        super();
    }

    public ReportApiException(String message) {
        super(message);
    }

    public ReportApiException(String message, Throwable cause) {
        super(message, cause);
    }

    public ReportApiException(Throwable cause) {
        super(cause);
    }
}
