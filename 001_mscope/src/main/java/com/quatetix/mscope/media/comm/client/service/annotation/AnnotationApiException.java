/*
 * Checked exception that AnnotationApiImpl raises when a media comm request, payload encoding or
 * response parsing fails, often wrapping the cause.
 */
package com.quatetix.mscope.media.comm.client.service.annotation;

public class AnnotationApiException extends Exception {
    public AnnotationApiException() {
    }

    public AnnotationApiException(Throwable cause) {
        super(cause);
    }

    public AnnotationApiException(String message) {
        super(message);
    }

    public AnnotationApiException(String message, Throwable cause) {
        super(message, cause);
    }
}
