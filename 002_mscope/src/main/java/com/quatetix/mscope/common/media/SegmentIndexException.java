package com.quatetix.mscope.common.media;

/**
 * Thrown to indicate that an invalid state occurred when attempting to
 * index media segments.
 */
public class SegmentIndexException extends MediaIndexException {
    /**
     * Constructs a new SegmentIndexException with {@code null}
     * as its detail message.
     */
    public SegmentIndexException() {
    }

    /**
     * Constructs a new SegmentIndexException with the specified detail
     * message.
     *
     * @param message the detail message
     */
    public SegmentIndexException(String message) {
        // Every constructor passes its arguments unchanged to the matching MediaIndexException
        // constructor and adds no state.
        super(message);
    }

    /**
     * Constructs a new SegmentIndexException with the specified detail message
     * and cause.
     *
     * @param message the detail message
     * @param cause   the cause (which is saved for later retrieval by the
     *                {@link #getCause()} method).
     */
    public SegmentIndexException(String message, Throwable cause) {
        // Use this form to keep the underlying failure as the cause.
        super(message, cause);
    }

    /**
     * Constructs a new SegmentIndexException with the specified cause.
     *
     * @param cause the cause (which is saved for later retrieval by the
     *              {@link #getCause()} method).
     */
    public SegmentIndexException(Throwable cause) {
        // Wraps a lower-level failure when no extra message is needed.
        super(cause);
    }
}
