package com.quatetix.mscope.common.http;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Abstract server client download process that handles I/O exceptions and status codes returned by
 * the method {@link java.net.HttpURLConnection#getResponseCode()} and maps them to downloader-specific
 * {@link DownloadException.Type#NOT_FOUND} and {@link DownloadException.Type#ACCESS_DENIED}
 * errors. Other HTTP response status codes are treated an "OTHER_ERROR".
 * 
 * 
 * @param <I> The type of input to the process
 * @param <O> The type of output to the process
 */
abstract class AbstractHttpDownloadProcess<I, O> implements DownloadProcess<I, O> {
    /**
     * Milliseconds, passed on as the read timeout. A negative value leaves the connection default,
     * and 0 means no timeout.
     */
    private final int timeout;

    /**
     * Constructor
     * 
     * @param timeout The client-server communication timeout in milliseconds.
     */
    protected AbstractHttpDownloadProcess(int timeout) {
        this.timeout = timeout;
    }

    /**
     * Downloads the passed URL, possibly following a redirect and returns the downloaded response
     * 
     * @param url The URL to download
     * @return The download response
     * @throws DownloadException If there are any remote server/connection errors
     */
    protected HttpClientResponse download(URL url) throws DownloadException {
        try {
            // executeGetRequest already follows 301/302 responses before returning.
            HttpClientResponse response = HttpClientUtil.executeGetRequest(url, timeout);

            // Any status other than 200, or a missing response, becomes a DownloadException typed
            // from the status code.
            if ((response == null) || !response.isStatusOk()) {
                throw new DownloadException(response);
            } else if (response.isStatusRedirect()) {
                try {
                    return download(new URL(response.getRedirectTarget()));
                } catch (MalformedURLException e) {
                    throw new DownloadException(e, DownloadException.Type.RESPONSE_HANDLING_ERROR);
                }
            } else {
                return response;
            }
        } catch (IOException e) {
            // I/O failures are typed by exception class: timeout, not found, or low-level error.
            throw new DownloadException(e);
        }
    }
}
