package com.quatetix.mscope.common.http;

import java.net.URL;

import org.apache.log4j.Logger;

/**
 * Abstract server client download process that does a single HTTP request per
 * invocation ot the process method and returns the downloaded data.
 * 
 * 
 * @param <I> The type of input to the process
 * @param <O> The type of output from the process
 */
public abstract class AbstractSimpleHttpDownloadProcess<I, O> extends AbstractHttpDownloadProcess<I, O> {

    private static final Logger LOGGER = Logger.getLogger(AbstractSimpleHttpDownloadProcess.class);

    /**
     * Constructor
     * 
     * @param timeout The connection timeout in milliseconds.
     */
    protected AbstractSimpleHttpDownloadProcess(int timeout) {
        super(timeout);
    }

    @Override
    public final O process(I input) throws DownloadException {
        URL url = provideUrl(input);

        // A null URL is not an error: nothing is requested and the result is null.
        if (url == null) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Received null URL for " + input + ", returning null ...");
            }

            return null;
        }

        HttpClientResponse response = download(url);

        try {
            // Failures in the subclass handler become RESPONSE_HANDLING_ERROR. Failures in
            // download() above keep their own type.
            return handleResponseData(response, input);
        } catch (Exception e) {
            throw new DownloadException(e, DownloadException.Type.RESPONSE_HANDLING_ERROR);
        }
    }

    /**
     * Handles the server response data and produces final output
     * 
     * @param response The server response
     * @param input The input to the process
     * @return The downloaded output instance
     * @throws Exception Caught into thrown {@link DownloadException}
     */
    protected abstract O handleResponseData(HttpClientResponse response, I input) throws Exception;
}
