package com.quatetix.mscope.common.media;

/**
 * This exception indicates a problem creating the media info index for a
 * certain file.
 *
 */
public class MediaIndexException extends Exception {
    /**
     * Constructor.
     */
    public MediaIndexException() {
    }

    /**
     * Constructor.
     *
     * @param message message
     */
    public MediaIndexException(String message) {
        super(message);
    }

    /**
     * Constructor.
     *
     * @param message message
     * @param cause cause
     */
    public MediaIndexException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Constructor.
     *
     * @param cause cause
     */
    public MediaIndexException(Throwable cause) {
        super(cause);
    }
}
