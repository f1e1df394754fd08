package com.quatetix.mscope.media.comm.client.service.audio;

/**
 * A failed audio service call; the reason is a message key (one of AudioConstants.ExceptionType's
 * keys, or the key the server sent back with the error content type).
 */
public class AudioApiException extends Exception {

    private final String reasonMessageKey;

    public AudioApiException(String reasonMessageKey) {
        super(reasonMessageKey);
        this.reasonMessageKey = reasonMessageKey;
    }

    public String getReasonMessageKey() {
        return reasonMessageKey;
    }
}
