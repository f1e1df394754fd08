/*
 * Checked exception for failed Attributes requests or unreadable payloads, separate from server
 * rejections.
 */
package com.quatetix.mscope.media.comm.client.service.attributes;

public class AttributesApiException extends Exception {
    public AttributesApiException() {
    }

    public AttributesApiException(String message) {
        super(message);
    }

    public AttributesApiException(String message, Throwable cause) {
        super(message, cause);
    }

    public AttributesApiException(Throwable cause) {
        super(cause);
    }
}
