package com.quatetix.mscope.common.http;

import java.net.URL;

/**
 * Abstract server client download process that performs multiple HTTP requests during it's lifetime
 * and collects the downloaded resource byte data while requesting the next URL. When there are no
 * more URLs to download, the method {@link #process(Object)} terminates and returns an output
 * instance produced by the subclass.
 * 
 * 
 * @param <I> The type of input to the process
 * @param <O> The type of output from the process
 * @param <M> Type of the output minus one potentially missing collecting byte array from the last
 *        chunk.
 */
public abstract class AbstractCollectingHttpDownloadProcess<I, O, M extends O> extends
        AbstractHttpDownloadProcess<I, O> {
    /**
     * process() compares against this by identity, so a subclass ends the loop by returning null.
     */
    protected static final URL NO_URL = null;

    /**
     * Constructor
     * 
     * @param timeout The connection timeout in milliseconds.
     */
    protected AbstractCollectingHttpDownloadProcess(int timeout) {
        super(timeout);
    }

    @Override
    public final O process(I input) throws DownloadException {
        URL url = provideUrl(input);
        // The seed is created before any request, so a null first URL returns the empty seed
        // without contacting the server.
        M result = getSeed(input);

        // Requests continue until the subclass returns NO_URL, one download per pass.
        while (url != NO_URL) {
            HttpClientResponse response = download(url);

            try {
                // Any failure in the subclass becomes RESPONSE_HANDLING_ERROR. Failures inside
                // download() keep the type they were given there.
                url = processAndAppendDownloadedData(response.getAsBytes(), result);
            } catch (Exception e) {
                throw new DownloadException(e, DownloadException.Type.RESPONSE_HANDLING_ERROR);
            }
        }

        // M extends O, so the accumulator itself is the result.
        return result;
    }

    /**
     * Provides an accumulator used to collect downloaded resource data
     * 
     * @param input The input to the process
     * @return An accumulator instance (will not be null)
     */
    protected abstract M getSeed(I input);

    /**
     * Process downloaded data, append to any data downloaded so far and return next URL
     * 
     * @param downloaded Downloaded byte data for current request
     * @param dataSoFar Previously downloaded resource data
     * @return Next URL to download, in case the previously downloaded resource data was not enough
     *         to complete the result; NO_URL if done
     * @throws Exception Caught into thrown {@link DownloadException}
     */
    protected abstract URL processAndAppendDownloadedData(byte[] downloaded, M dataSoFar) throws Exception;
}
