package com.quatetix.mscope.imaging.download.profiling;

import com.quatetix.mscope.common.io.CountingInputStream;

import java.io.IOException;
import java.io.InputStream;

/**
 * A {@link CountingInputStream} that only reads single bytes. This is for profiling the speed of downloads, not
 * for efficient transport. This is not a thread-safe class.
 *
 * @see ProfiledHttpDownloadImpl
 */
class SingleByteProfilingInputStream extends CountingInputStream {

    /**
     * Creates a new SingleByteProfilingInputStream.
     *
     * @param delegate the underlying input stream
     */
    public SingleByteProfilingInputStream(InputStream delegate) {
        super(delegate);
    }

    @Override
    public int read(byte[] b) throws IOException {
        // Bulk reads are routed through read(b, off, len) so they also go one byte at a time.
        return read(b, 0, b.length);
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int read = 0;
        boolean eof = false;

        for (; read < len; read++) {
            int r = read();
            if (r < 0) {
                eof = true;
                break;
            }

            // read() returned 0-255 here, so the cast cannot lose data.
            b[off + read] = (byte) r;   // guaranteed to be a byte
        }

        // Bytes read before end of stream are returned. -1 is returned only if end of stream came
        // before any byte. A len of 0 returns 0.
        return read > 0 ?
                read :
                eof ?
                        -1 :
                        0;
    }

    @Override
    public long skip(long n) throws IOException {
        long read = 0;

        for (; read < n; read++) {
            if (read() < 0) {
                break;
            }
        }

        // A value of n <= 0 returns 0, as does end of stream before any byte was skipped.
        return read;
    }
}
