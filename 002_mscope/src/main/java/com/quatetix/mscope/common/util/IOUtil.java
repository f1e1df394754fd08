package com.quatetix.mscope.common.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import org.apache.log4j.Logger;

/**
 * Static stream helpers: closing without throwing, draining and reading whole streams.
 */
public class IOUtil {
    private static final Logger LOGGER = Logger.getLogger(IOUtil.class);

    private IOUtil() {
    }

    /**
     * Closes the resource if it is not null; a failure is only logged.
     */
    public static void quietlyClose(AutoCloseable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                LOGGER.debug("Error closing " + closeable, e);
            }
        }
    }

    /**
     * Closes the file if it is not null; a failure is only logged.
     */
    public static void close(RandomAccessFile file) {
        quietlyClose(file);
    }

    /**
     * Closes the three streams of the process, quietly, and destroys it.
     */
    public static void releaseProcess(Process process) {
        quietlyClose(process.getOutputStream());
        quietlyClose(process.getInputStream());
        quietlyClose(process.getErrorStream());
        process.destroy();
    }

    /**
     * Discards standard error on its own thread and standard output here, both to their end, then
     * returns the exit value. The process is released in every case; an interrupt while waiting
     * is kept as the thread's interrupt flag and thrown as an IOException.
     */
    public static int discardOutputAndWaitFor(Process process) throws IOException {
        try {
            new Thread(() -> discardRemainingDataAndClose(process.getErrorStream())).start();
            InputStream is = process.getInputStream();
            byte[] buffer = new byte[1024];
            while (is.read(buffer) != -1) {
                // discard
            }
            try {
                return process.waitFor();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IOException(e);
            }
        } finally {
            releaseProcess(process);
        }
    }

    /**
     * Reads and drops what is left in the stream, then closes it, so an HTTP connection can be
     * reused. Null is ignored and read errors are only logged.
     */
    public static void discardRemainingDataAndClose(InputStream inputStream) {
        if (inputStream == null) {
            return;
        }
        try {
            byte[] buffer = new byte[8192];
            while (inputStream.read(buffer) >= 0) {
                // discard
            }
        } catch (IOException e) {
            LOGGER.debug("Error draining stream", e);
        } finally {
            quietlyClose(inputStream);
        }
    }

    /**
     * Reads the stream up to its end; the stream is left open.
     */
    public static byte[] readCompletely(InputStream inputStream) throws IOException {
        return FileUtil.getBytesFromStream(inputStream);
    }
}
