package com.quatetix.mscope.common.media;

/**
 * Raised when there is not enough free memory for a media operation; the upload tool reports it
 * with its own out-of-memory message.
 */
public class NotEnoughMemoryException extends MScopeException {

    public NotEnoughMemoryException(String message) {
        super(message);
    }
}
