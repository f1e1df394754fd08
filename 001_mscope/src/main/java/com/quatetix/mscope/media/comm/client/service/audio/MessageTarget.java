/*
 * Receives error and informational messages, either as an exception or as a message key paired
 * with the failing action. DO_NOTHING_MESSAGE_TARGET ignores every call, for callers that need a
 * target but should show nothing.
 */
package com.quatetix.mscope.media.comm.client.service.audio;

/**
 * Handle displaying exception messages to the user
 * 
 * 
 */
public interface MessageTarget {

    String BASE_ERROR_MESSAGE_KEY = "exception.dialog.message.base";
    String ERROR_MESSAGE_TITLE_KEY = "exception.dialog.title";

    void displayErrorMessage(Exception exception, AudioConstants.ActionType audioAction);

    /**
     * ApiFailureHandler uses this overload, passing a key taken from AudioApiException or
     * ExceptionType rather than the exception itself.
     */
    void displayErrorMessage(String exceptionKey, AudioConstants.ActionType audioAction);

    void displayMessage(String message, String title, int messageType);
    
    static public final MessageTarget DO_NOTHING_MESSAGE_TARGET = new
    MessageTarget() {

                @Override
                public void displayErrorMessage(Exception exception, AudioConstants.ActionType audioAction) {
                    // do nothing
                }

                @Override
                public void displayErrorMessage(String exceptionKey, AudioConstants.ActionType audioAction) {
                    // do nothing
                }

                @Override
                public void displayMessage(String message, String title, int messageType) {
                    // do nothing
                }
            };
}
