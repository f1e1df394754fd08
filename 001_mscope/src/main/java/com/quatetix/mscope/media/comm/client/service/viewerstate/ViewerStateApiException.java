/*
 * Checked exception thrown by the viewer state API methods when a server call fails or its data
 * can't be encoded or read; the constructors pass their arguments straight to Exception.
 */
package com.quatetix.mscope.media.comm.client.service.viewerstate;

@SuppressWarnings("UnusedDeclaration")
public class ViewerStateApiException extends Exception {

    public ViewerStateApiException() {
    }

    public ViewerStateApiException(final String message) {
        super(message);
    }

    public ViewerStateApiException(final String message, final Throwable cause) {
        super(message, cause);
    }

    public ViewerStateApiException(final Throwable cause) {
        super(cause);
    }
}
