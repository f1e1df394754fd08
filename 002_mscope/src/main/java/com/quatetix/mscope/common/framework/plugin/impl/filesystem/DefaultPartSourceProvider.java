/*
 * Supplies plain partial-file part sources with a callback that ignores every progress and
 * tracking call, for uploads that need no progress reporting.
 */
package com.quatetix.mscope.common.framework.plugin.impl.filesystem;

import java.io.File;

import org.apache.commons.httpclient.methods.multipart.PartSource;

public class DefaultPartSourceProvider implements PartSourceProvider {
    /**
     * One no-op callback is created per provider and returned by every getCallBack call.
     */
    private DefaultProgressWithDurationCallback callback = new DefaultProgressWithDurationCallback();

    public PartSource getPartSource(File file, long offset, long uploadsize) {
        return new PartialFilePartSource(file, offset, uploadsize);
    }

    public ProgressWithDurationCallback getCallBack() {
        return callback;
    }

    private class DefaultProgressWithDurationCallback implements ProgressWithDurationCallback {


        @Override
        public void setProgress(long bytesSent, long totalBytes, long secondsRemaining) {
        }

        @Override
        public void setProgress(int percentage, long secondsRemaining) {
        }

        @Override
        public void resetTracking() {

        }

        @Override
        public void startTracking() {
        }

        @Override
        public void stopTracking() {

        }

        @Override
        public long getDuration() {
            // Tracking is never recorded, so the reported duration is always zero.
            return 0;
        }
    }

}
