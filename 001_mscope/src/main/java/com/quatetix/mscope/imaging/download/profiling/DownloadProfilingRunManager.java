package com.quatetix.mscope.imaging.download.profiling;

/**
 * An object that manages download profiling runs. This interface is for internal library use only.
 *
 * @see DownloadProfiler
 */
interface DownloadProfilingRunManager {

    /**
     * Set a profiling mark on all active {@link DownloadProfilingRun runs}.
     *
     * @param timestamp profiling timestamp
     */
    void setMarks(long timestamp);

    /**
     * Add a newly created run.
     *
     * @param profilingRun the run to add (may be {@link DownloadProfilingRun#NO_PROFILING no-op})
     */
    void addProfilingRun(DownloadProfilingRun profilingRun);

    /**
     * Remove the specified run.
     *
     * @param profilingRun the run to remove (may be {@link DownloadProfilingRun#NO_PROFILING no-op})
     */
    void removeProfilingRun(DownloadProfilingRun profilingRun);

    /**
     * Write the specified string to the underlying {@link java.io.Writer}.
     *
     * @param entry profiling log entry
     */
    void write(String entry);
}
