/*
 * Checked exception that AnalysisApiImpl raises for a failed analysis request or an unreadable
 * response, usually wrapping the underlying cause.
 */
package com.quatetix.mscope.media.comm.client.service.analysis;

public class AnalysisApiException extends Exception{
    public AnalysisApiException() {
    }

    public AnalysisApiException(Throwable cause) {
        super(cause);
    }

    public AnalysisApiException(String message) {
        super(message);
    }

    public AnalysisApiException(String s, Throwable cause) {
        super(s, cause);
    }
}
