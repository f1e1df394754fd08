package com.quatetix.mscope.ehpclient.exceptions;

/**
 * An exception thrown when a panel is required but not available for the requested action.
 */
public class NoPanelAvailableException extends UnauthorizedAccessException {

    /**
     * Default constructor.
     */
    public NoPanelAvailableException() {
        // Message and cause stay null; no other constructor exists.
        super();
    }

}
