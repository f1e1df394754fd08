package com.quatetix.mscope.imaging.download.exhaustive;

import com.quatetix.mscope.imaging.download.ConnectionHeaders;

import java.io.IOException;
import java.io.InputStream;

/**
 * A parser capable of exhaustively parsing the input stream of an {@link HttpDownload} and return
 * the result to the download client.
 *
 * @param <T> the type of tags associated with the URLs downloaded (this parser only needs the tag
 *            values for processing, the type is not actually used)
 * @param <P> the type of the parser results produced and returned by the download client
 * @see ParsingDownloadProcess
 */
public interface ExhaustiveDownloadParser<T, P> {

    /**
     * Exhaustively parse the specified {@link InputStream} and return the result to the client.
     *
     * @param inputStream Parsed input stream
     * @param headers     HTTP headers
     * @param tag         The parsed response is associated with this tag.
     * @return Result object
     * @throws IOException     There was an error communicating with the download URL
     * @throws ParserException There was a problem with parsing the input
     */
    P parseInputExhaustively(InputStream inputStream, ConnectionHeaders headers, T tag) throws IOException, ParserException;

    /**
     * An exception producing during parsing that prevented this client from processing this omicron
     * download connection.
     *
     * @see #ParserException()
     * @see #ParserException(String)
     */
    public static class ParserException extends Exception {

        /**
         * Create a new {@link ParserException}.
         */
        public ParserException() {
        }

        /**
         * Create a new {@link ParserException}.
         *
         * @param message an error message
         */
        public ParserException(String message) {
            // Only a message is kept. ParsingDownloadProcess wraps this exception as the cause of
            // a DownloadException of type RESPONSE_HANDLING_ERROR.
            super(message);
        }
    }
}
