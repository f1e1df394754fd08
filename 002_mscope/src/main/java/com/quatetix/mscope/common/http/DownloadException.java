package com.quatetix.mscope.common.http;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.HttpURLConnection;

/**
 * Client-server communication exception with some extra details on what went wrong, so that callers
 * can make better decisions. Also makes it more difficult to ignore the exceptions (as opposed to
 * another {@link java.lang.RuntimeException}).
 * 
 * 
 */
public class DownloadException extends Exception {
    /**
     * Error types used by caller to check cause of exceptions and possibly implement retry
     * conditionals, etc.
     */
    public enum Type {
        /** Used when supplied URL has invalid format or can not be constructed */
        INVALID_URL,

        /** Target requested resource not found (HTTP 404 status code) */
        NOT_FOUND,

        /**
         * Connection timed out due to exceeding timeout constraint (according to JavaDoc by
         * throwing {@link java.io.InterruptedIOException})
         */
        TIMEOUT,

        /** Access denied due to HTTP authentication failure ( (HTTP 401/403 status code) */
        ACCESS_DENIED,

        /**
         * Error handling and parsing the downloaded response
         */
        RESPONSE_HANDLING_ERROR,

        /**
         * Some some low-level communication problem
         */
        LOW_LEVEL_ERROR,

        /** Error code was received from server, but no other details can be provided */
        OTHER_ERROR
    }

    /**
     * Every constructor sets this, so getType() never returns null.
     */
    private final Type type;

    /**
     * Constructor
     * 
     * @param cause Source of communication error
     */
    public DownloadException(IOException cause) {
        // The cause must be non-null because its message is read here.
        super(cause.getMessage(), cause);
        this.type = getTypeForIOException(cause);
    }

    public DownloadException(HttpClientResponse response) {
        // A null response means the client produced nothing, and it is reported as
        // LOW_LEVEL_ERROR.
        super(response != null ? response.getStatusText() : "Received no response from HTTP client");

        // The status code determines the type, so a 404 response becomes NOT_FOUND.
        this.type = (response != null) ? getTypeForStatusCode(response.getStatusCode()) : Type.LOW_LEVEL_ERROR;
    }

    public DownloadException(Throwable cause, Type type) {
        // Reads the cause's message, so cause must be non-null.
        super(cause.getMessage(), cause);
        this.type = type;
    }

    public DownloadException(String cause, Type type) {
        super(cause);
        this.type = type;
    }

    public DownloadException(String cause, int responseCode) {
        super(cause);
        this.type = getTypeForStatusCode(responseCode);
    }

    public Type getType() {
        return type;
    }

    /**
     * Gets the download exception type for HTTP code returned by the method
     * {@link HttpURLConnection#getResponseCode()}
     * 
     * @param httpStatusCode HTTP status code (as defined by constants in
     *        {@link HttpURLConnection})
     * @return The matching download exception type
     */
    private static Type getTypeForStatusCode(int httpStatusCode) {
        // Only 401, 403 and 404 get specific types. Every other code, including 5xx and redirects,
        // is OTHER_ERROR.
        switch (httpStatusCode) {
        case HttpURLConnection.HTTP_UNAUTHORIZED:
        case HttpURLConnection.HTTP_FORBIDDEN:
            return Type.ACCESS_DENIED;

        case HttpURLConnection.HTTP_NOT_FOUND:
            return Type.NOT_FOUND;

        default:
            return Type.OTHER_ERROR;
        }
    }

    private static Type getTypeForIOException(IOException exception) {
        // SocketTimeoutException is an InterruptedIOException, so connect and read timeouts both
        // map to TIMEOUT.
        if (exception instanceof InterruptedIOException) {
            return Type.TIMEOUT;
        } else if (exception instanceof FileNotFoundException) {
            return Type.NOT_FOUND;
        } else {
            return Type.LOW_LEVEL_ERROR;
        }
    }
}
