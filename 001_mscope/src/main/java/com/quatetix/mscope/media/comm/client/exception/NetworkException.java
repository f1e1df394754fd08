package com.quatetix.mscope.media.comm.client.exception;

/**
 * The media comm server could not be reached or the transfer failed (no HTTP status).
 */
public class NetworkException extends Exception {

    public NetworkException(String message, Throwable cause) {
        super(message, cause);
    }
}
