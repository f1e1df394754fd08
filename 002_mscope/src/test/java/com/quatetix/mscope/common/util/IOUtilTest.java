package com.quatetix.mscope.common.util;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.junit.Test;

public class IOUtilTest {

    @Test
    public void drainingReadsToTheEndAndClosesAndIgnoresNull() throws IOException {
        final boolean[] closed = { false };
        InputStream in = new ByteArrayInputStream(new byte[20000]) {
            @Override
            public void close() throws IOException {
                closed[0] = true;
            }
        };
        IOUtil.discardRemainingDataAndClose(in);
        assertEquals(0, in.available());
        assertEquals(true, closed[0]);
        IOUtil.discardRemainingDataAndClose(null);
    }
}
