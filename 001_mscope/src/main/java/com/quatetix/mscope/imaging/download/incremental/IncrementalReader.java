package com.quatetix.mscope.imaging.download.incremental;

/**
 * An object capable of reading and resolving blocks of custom data
 *
 * @param <T> the type of identification tags associated with the data
 * @param <P> the type of the incremental reader results produced and returned by this reader
 * @see Reader
 */
public interface IncrementalReader<T, P> {

    /**
     * Get a new {@link Reader} for the specified source.
     *
     * @param source input source to read from
     * @return a new {@link Reader} instance
     */
    Reader<P> getReader(T source);

    /**
     * An object that can parse reads differing increments
     *
     * @param <P> the type of incremental reader results produced and returned by this reader
     */
    public interface Reader<P> {

        /**
         * Read the next increment of the input (e.g. several bytes of a larger stream) and resolve it to a known
         * object (such as a block, or some other set of recognizable bytes). This method cannot operate on
         * partial (incomplete) objects, unless objects of these types are the definition of a parser's increment.
         *
         * @return a new {@link Object} or <tt>null</tt> if there are no more increments to parse
         * @throws ReaderException an error occurred during the read operation that prevented this reader from continuing correctly
         */
        P readNextInputIncrementIfAny() throws ReaderException;
    }

    /**
     * An exception producing during reading that prevented this reader from processing this omicron.
     *
     * @see #ReaderException()
     * @see #ReaderException(String)
     * @see #ReaderException(String, Throwable)
     */
    public static class ReaderException extends Exception {

        /**
         * Create a new {@link ReaderException}.
         */
        public ReaderException() {
        }

        /**
         * Create a new {@link ReaderException}.
         *
         * @param message an error message
         */
        public ReaderException(String message) {
            // Only a message is kept. IncrementalReadProcess wraps any ReaderException as the
            // cause of a DownloadException.
            super(message);
        }

        /**
         * Create a new {@link ReaderException}.
         *
         * @param message   an error message
         * @param throwable a cause
         */
        public ReaderException(String message, Throwable throwable) {
            // This keeps the underlying cause, so it stays reachable through the DownloadException
            // that IncrementalReadProcess throws.
            super(message, throwable);
        }
    }
}
