package com.quatetix.mscope.common.media;

/**
 * This exception indicates a problem with the index of a given level.
 *
 */
public class LevelIndexException extends MediaIndexException {
    /**
     * Constructor.
     */
    public LevelIndexException() {
    }

    /**
     * Constructor.
     *
     * @param message message
     */
    public LevelIndexException(String message) {
        super(message);
    }

    /**
     * Constructor.
     *
     * @param message message
     * @param cause cause
     */
    public LevelIndexException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Constructor.
     *
     * @param cause cause
     */
    public LevelIndexException(Throwable cause) {
        super(cause);
    }
}
