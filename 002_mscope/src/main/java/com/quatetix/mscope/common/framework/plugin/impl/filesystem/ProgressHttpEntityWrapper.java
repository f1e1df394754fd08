/*
 * Wraps an HTTP entity so that writing it reports percentage progress to a callback after each
 * write. The wrapper swaps in a counting filter stream, which divides the bytes written by the
 * entity's content length.
 */
package com.quatetix.mscope.common.framework.plugin.impl.filesystem;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.hc.core5.http.HttpEntity;
import org.apache.hc.core5.http.io.entity.HttpEntityWrapper;

/**
 * An {@link HttpEntityWrapper} that reports the write progress to a {@link ProgressCallback}
 * via a {@link ProgressFilterOutputStream} chain
 * 
 */
class ProgressHttpEntityWrapper extends HttpEntityWrapper {

    /**
     * This type is the nested ProgressCallback declared below, which shadows the package-level
     * ProgressCallback interface inside this file.
     */
    private final ProgressCallback progressCallback;

    public ProgressHttpEntityWrapper(HttpEntity entity, ProgressCallback progressCallback) {
        super(entity);
        this.progressCallback = progressCallback;
    }

    public void writeTo(OutputStream out) throws IOException {
        // A stream that is already counting is reused, so writing through nested wrappers does not
        // count the bytes twice.
        super.writeTo(out instanceof ProgressFilterOutputStream
                ? out : new ProgressFilterOutputStream(out, progressCallback, getContentLength()));
    }

    public static interface ProgressCallback {
        void progress(float progress);
    }

    static class ProgressFilterOutputStream extends FilterOutputStream {
        private final ProgressCallback progressCallback;
        private long transferred;
        private long totalBytes;

        ProgressFilterOutputStream(OutputStream out, ProgressCallback progressCallback, long totalBytes) {
            super(out);
            this.progressCallback = progressCallback;
            this.transferred = 0;
            this.totalBytes = totalBytes;
        }

        public void write(byte[] b, int off, int len) throws IOException {
            out.write(b, off, len);
            // The count goes up by len before the callback runs, so each report includes the write
            // just made.
            transferred += len;
            progressCallback.progress(getCurrentProgress());
        }

        public void write(int b) throws IOException {
            out.write(b);
            transferred++;
            progressCallback.progress(getCurrentProgress());
        }

        private float getCurrentProgress() {
			// After 250 of 1000 bytes this yields 25.0.
			return ((float) transferred / totalBytes) * 100;
		}
    }
}
