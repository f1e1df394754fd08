package com.quatetix.mscope.emapiclient.provider;

/**
 * Event happening during image production.
 *
 */
public class ImageProductionEvent {

    /**
     * List of possible events.
     *
     */
    public enum EventType {
        /**
         * The image is ready for production (ImageProductionEvent).
         */
        READY_FOR_PRODUCTION(false, true),
        /**
         * The default image will be used.
         * Fatal error: there is definitely no image to view.
         */
        IMAGE_UNAVAILABLE(true, false),
        /**
         * Access to the image is denied. Fatal error.
         */
        ACCESS_DENIED(true, false),
        /**
         * The image is not supported by the viewer. Fatal error.
         */
        IMAGE_NOT_SUPPORTED(true, false),
        /**
         * There was a problem while processing the painting actions, but
         * it seems we may still be able to continue.
         * However we were not able to produce the image.
         */
        PAINTING_ERROR(true, false),
        /**
         * A timeout event arrived.
         */
        TIMEOUT(true, true),
        /**
         * An unprecised error occurred.
         */
        UNKNOWN_ERROR(true, false);

        /**
         * The two flags are independent. READY_FOR_PRODUCTION is recoverable without being an
         * error, and TIMEOUT is the only error marked recoverable.
         */
        private final boolean isError;
        private final boolean isRecoverable;

        EventType(boolean isError, boolean isRecoverable) {
            this.isError = isError;
            this.isRecoverable = isRecoverable;
        }
    }

    private final EventType eventType;
    private final String message;

    /**
     * @param eventType see {@link EventType}.
     * @param message an optional message. This is generally set when the event is an error event, but it should never be shown to the user.
     */
    public ImageProductionEvent(EventType eventType, String message) {
        this.eventType = eventType;
        this.message = message;
    }

    /**
     * @param eventType see {@link EventType}.
     */
    public ImageProductionEvent(EventType eventType) {
        // The message defaults to an empty string, so getMessage returns null only if the
        // two-argument constructor was given null.
        this(eventType, "");
    }

    public EventType getEventType() {
        return eventType;
    }

    public String getMessage() {
        return message;
    }

    public boolean isErrorEvent() {
        // Taken from the event type, so two events of the same type always agree here.
        return eventType.isError;
    }

    public boolean isRecoverable() {
        return eventType.isRecoverable;
    }

}
