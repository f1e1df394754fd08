package com.quatetix.mscope.imaging.download.incremental;

import java.io.InputStream;

/**
 * A parser capable of parsing objects as blocks (increments) of the input stream of a {@link HttpDownload}, and
 * returning the result of the block parse to the download client as soon as it is ready, allowing it
 * to be processed while subsequent blocks are downloaded and parsed.
 *
 * @param <T> the type of tags associated with the URLs downloaded
 * @param <P> the type of the parser results produced and returned by the download client
 * @see IncrementalDownloadProcess
 */
public interface IncrementalStreamParser<T, P> {

    /**
     * Get a new {@link Parser} for the specified input stream and url tag;
     *
     * @param inputStream Parsed input stream
     * @param tag         The parsed response is associated with this tag.
     * @return A parser instance
     */
    Parser<P> getParser(InputStream inputStream, T tag);

    /**
     * An object that can provide parsing increments
     *
     * @param <P> the type of parser results produced and returned by this client
     */
    public interface Parser<P> {

        /**
         * Parse the next increment of the input (e.g. several bytes of a larger stream) and resolve it to a known
         * object (such as a block, or some other set of recognizable bytes). This method cannot operate on
         * partial (incomplete) objects, unless objects of these types are the definition of a parser's increment.
         *
         * @return a new {@link Object} or <tt>null</tt> if there are no more increments to parse
         * @throws ParserException an error occurred during the parsing that prevented this client from continuing correctly
         */
        P parseNextInputIncrementIfAny() throws ParserException;
    }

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
            // Only a message is kept. IncrementalDownloadProcess catches this inside the download
            // client and rethrows it as the cause of a DownloadException of type
            // RESPONSE_HANDLING_ERROR. No further increments are handed on once it is thrown.
            // Unlike ReaderException, there is no constructor that takes a cause.
            super(message);
        }
    }
}
