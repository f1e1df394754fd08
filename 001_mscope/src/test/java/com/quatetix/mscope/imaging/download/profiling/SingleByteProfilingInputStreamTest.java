/*
 * Checks that SingleByteProfilingInputStream counts each byte taken from the wrapped stream
 * exactly once, whether it was read into a buffer or skipped. It also checks that the count stops
 * at the stream's end. A second case checks that a skip past the end of the stream returns only
 * what was left.
 */
package com.quatetix.mscope.imaging.download.profiling;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.junit.Test;

public class SingleByteProfilingInputStreamTest {

    @Test
    public void everyByteReadOrSkippedIsCountedOnce() throws IOException {
        SingleByteProfilingInputStream in = new SingleByteProfilingInputStream(new ByteArrayInputStream(new byte[100]));
        assertEquals(10, in.read(new byte[10]));
        assertEquals(5, in.read(new byte[20], 0, 5));
        assertEquals(30, in.skip(30));
        // The 10 bytes read, the 5 bytes read at an offset and the 30 skipped give 10 + 5 + 30 =
        // 45.
        assertEquals(45, in.getTotalReadCount());
        // Only 100 - 45 = 55 bytes remain, so an 80-byte buffer is filled only partly.
        assertEquals(55, in.read(new byte[80]));
        assertEquals(-1, in.read(new byte[1]));
        // The -1 at the end of the stream adds nothing, so the total stays at the stream length.
        assertEquals(100, in.getTotalReadCount());
    }

    @Test
    public void skipAtEndOfStreamSkipsNothing() throws IOException {
        SingleByteProfilingInputStream in = new SingleByteProfilingInputStream(new ByteArrayInputStream(new byte[3]));
        // Only 3 bytes exist, so a skip of 5 reports 3.
        assertEquals(3, in.skip(5));
        assertEquals(0, in.skip(5));
    }
}
