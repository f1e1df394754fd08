package com.quatetix.mscope.imaging.download.profiling;

import com.quatetix.mscope.common.http.DownloadException;
import com.quatetix.mscope.imaging.download.ConnectionParameters;
import com.quatetix.mscope.imaging.download.DownloadClient;
import com.quatetix.mscope.imaging.download.HttpDownload;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An object that manages download profiling runs.
 *
 * @see DownloadProfiler
 * @see DownloadProfilingRun
 */
public class DownloadProfiler implements DownloadProfilingRunManager {

    /**
     * The constructor is private, so this eagerly created instance is the only DownloadProfiler.
     */
    private static final DownloadProfiler ourInstance = new DownloadProfiler();

    /**
     * @return the default {@link DownloadProfiler}
     */
    public static DownloadProfiler getInstance() {
        return ourInstance;
    }

    /**
     * The default extension of omicron files containing download profiling data.
     */
    public static final String LOG_EXTENSION = ".mplog";

    /**
     * Downloads on other threads add and remove runs while setMarks iterates. A copy-on-write list
     * lets that happen without ConcurrentModificationException.
     */
    private final List<DownloadProfilingRun> activeRuns = new CopyOnWriteArrayList<>();
    /**
     * This is volatile so isLogging and write see a writer that was set or cleared on another
     * thread.
     */
    private volatile PrintWriter logWriter = null;


    private DownloadProfiler() {
    }

    /**
     * Start logging profiling data for {@link ProfiledHttpDownload ProfiledHttpDownloads} created from
     * HTTP connections obtained through this {@link DownloadProfiler}.
     * <p/>
     * If this {@link DownloadProfiler} is already logging, the previous {@link File} or {@link Writer}
     * will be closed and replaced by the one specified in this call.
     *
     * @param logfile the file to create and write the profiling data to
     * @see DownloadProfiler#startLogging(java.io.Writer)
     * @see DownloadProfiler#stopLogging()
     */
    public void startLogging(File logfile) {
        try {
            // If the file cannot be opened, nothing changes. startLogging(Writer) is never
            // reached, so any current writer keeps logging.
            startLogging(new FileWriter(logfile));
        } catch (IOException e) {
            // ignore
        }
    }

    /**
     * Start logging profiling data for {@link ProfiledHttpDownload ProfiledHttpDownloads} created from
     * HTTP connections obtained through this {@link DownloadProfiler}.
     * <p/>
     * If this {@link DownloadProfiler} is already logging, the previous {@link File} or {@link Writer}
     * will be closed and replaced by the one specified in this call.
     *
     * @param writer the writer to write the profiling data to
     * @see DownloadProfiler#startLogging(java.io.File)
     * @see DownloadProfiler#stopLogging()
     */
    public void startLogging(Writer writer) {
        // Stopping first closes the previous writer and drops runs registered while it was active.
        stopLogging();

        logWriter = new PrintWriter(writer);
        // The column order must match the format in ProfiledHttpDownloadImpl.completedHook. The
        // last two columns hold comma-separated timestamp:bytes pairs.
        logWriter.println("request|thread|sending-ts|header-ts|header-bytes|receiving-ts|payload-bytes|end-ts|chunks|increments");
    }

    /**
     * Stop logging profiling data.
     * <p/>
     * This also closes the underlying {@link File} or {@link Writer}.
     * <p/>
     * If this {@link DownloadProfiler} is not logging (default), stopping logging has no effect.
     *
     * @see DownloadProfiler#startLogging(java.io.File)
     * @see DownloadProfiler#startLogging(java.io.Writer)
     */
    public void stopLogging() {
        if (logWriter != null) {
            logWriter.close();
        }
        logWriter = null;
        // After this, runs that are still active get no marks from other downloads.
        activeRuns.clear();
    }

    /**
     * @return <tt>true</tt> if this {@link DownloadProfiler} is currently logging (i.e.
     * {@link #startLogging(java.io.File)} or {@link #startLogging(java.io.Writer)} was called
     * and they were not followed by a matching {@link #stopLogging()}), <tt>false</tt> otherwise (default)
     */
    public boolean isLogging() {
        return logWriter != null;
    }


    @Override
    public synchronized void write(String entry) {
        // The writer is copied to a local so that a concurrent stopLogging cannot null it between
        // the check and the println. The synchronized modifier keeps lines from concurrent
        // downloads whole.
        final PrintWriter currentWriter = logWriter;
        if (currentWriter != null) {
            currentWriter.println(entry);
            // flushed when stopLogging closes the writer
        }
    }

    @Override
    public void addProfilingRun(DownloadProfilingRun profilingRun) {
        activeRuns.add(profilingRun);
    }

    @Override
    public void removeProfilingRun(DownloadProfilingRun profilingRun) {
        activeRuns.remove(profilingRun);
    }

    @Override
    public void setMarks(long timestamp) {
        // Every active run records this timestamp. A run's chunks column therefore shows how much
        // it had read when other downloads sent, got headers or finished.
        for (DownloadProfilingRun run : activeRuns) {
            run.setMark(timestamp);
        }
    }

    /**
     * Get a new {@link ProfiledHttpDownload} for the specified url.
     *
     * @param url        the URL to download
     * @param client     the download client to delegate to for processing the input stream
     * @param parameters connection parameters to apply to the connection and override defaults
     * @return a new {@link ProfiledHttpDownload} instance
     * @throws DownloadException the download could not be created
     */
    public HttpDownload getProfiledHttpConnection(URL url,
                                               DownloadClient client,
                                               ConnectionParameters parameters) throws DownloadException {
        // This profiler is passed as the manager, so the download's marks and log line come back
        // here.
        return new ProfiledHttpDownloadImpl(url, client, parameters, this);
    }
}
