package com.quatetix.mscope.common.io;

import java.io.InputStream;

/**
 * An input stream that counts the bytes read (and skipped) through it; the counting is that of
 * commons-io.
 */
public class CountingInputStream extends org.apache.commons.io.input.CountingInputStream {

    public CountingInputStream(InputStream in) {
        super(in);
    }

    /**
     * The number of bytes read or skipped so far.
     */
    public long getTotalReadCount() {
        return getByteCount();
    }
}
