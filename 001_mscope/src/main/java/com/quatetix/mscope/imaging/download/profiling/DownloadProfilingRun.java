package com.quatetix.mscope.imaging.download.profiling;

/**
 * A download run, which is part of an {@link HttpDownload}. Profiling marks can be set on the run.
 *
 * @see ProfiledHttpDownload
 */
interface DownloadProfilingRun {

    /**
     * This is a placeholder run whose setMark discards every mark.
     */
    static final DownloadProfilingRun NO_PROFILING = new DownloadProfilingRun() {
        @Override
        public void setMark(long timestamp) {
        }
    };

    /**
     * Set a marker.
     *
     * @param timestamp the timestamp at which to the mark happened
     */
    void setMark(long timestamp);
}
