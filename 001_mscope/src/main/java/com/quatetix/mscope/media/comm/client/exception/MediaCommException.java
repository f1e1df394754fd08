/*
 * Carries a failure from the media communication layer together with a numeric status code and the
 * server's message text, so callers can react to a coarse ResponseCode instead of raw codes. The
 * four constructors differ only in how the superclass message and cause are set; each stores the
 * same two extra fields.
 */
package com.quatetix.mscope.media.comm.client.exception;

/**
 * Class to abstract networking implementation specific exceptions.
 */
public class MediaCommException extends Exception {

    /**
     * Enumeration that standardizes specific commonly occurring status codes.
     */
    public enum ResponseCode {
        OK,
        ACCESS_DENIED,
        RESOURCE_UNAVAILABLE,
        OTHER_ERROR
    }

    /**
     * Sentinel status for failures that have no HTTP status; getResponseCode maps it, like any
     * value not listed there, to OTHER_ERROR.
     */
    public static final int UNKNOWN_HTTP_STATUS_CODE = -1;

    private final int statusCode;

    private final String serverMessage;



    public MediaCommException(int statusCode, String serverMessage) {
        super();
        this.statusCode = statusCode;
        this.serverMessage = serverMessage;
    }

    public MediaCommException(String message, int statusCode, String serverMessage) {
        super(message);
        this.statusCode = statusCode;
        this.serverMessage = serverMessage;
    }

    public MediaCommException(String message, Throwable cause, int statusCode, String serverMessage) {
        super(message, cause);
        this.statusCode = statusCode;
        this.serverMessage = serverMessage;
    }

    public MediaCommException(Throwable cause, int statusCode, String serverMessage) {
        super(cause);
        this.statusCode = statusCode;
        this.serverMessage = serverMessage;
    }

    /**
     * Collapses the stored status into a ResponseCode: 200 gives OK, 401 and 403 both give
     * ACCESS_DENIED, 404 gives RESOURCE_UNAVAILABLE, and anything else, such as 500 or -1, gives
     * OTHER_ERROR.
     */
    public ResponseCode getResponseCode() {
        switch (statusCode) {
            case 200: return ResponseCode.OK;
            case 403: return ResponseCode.ACCESS_DENIED;
            case 401: return ResponseCode.ACCESS_DENIED;
            case 404: return ResponseCode.RESOURCE_UNAVAILABLE;
            default: return ResponseCode.OTHER_ERROR;
        }
    }

    public String getServerMessage() {
        return serverMessage;
    }

    /**
     * Shows only the status code and server message; the exception message and cause are left out,
     * so they have to be read through getMessage and getCause.
     */
    @Override
    public String toString() {
        return "MediaCommException {" +
                "statusCode: " + statusCode +
                ", serverMessage: '" + serverMessage + '\'' +
                '}';
    }
}
