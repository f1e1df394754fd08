package com.quatetix.mscope.commonviewer.reader;

import com.quatetix.mscope.common.execution.adapter.CallableAdapterExecutable;
import com.quatetix.mscope.ems.imaging.virtual.util.VirtualImageUtils;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

/**
 * Reads directories.
 * 
 */
public class FileReader {
    /**
     * Log for failed or timed-out path checks and repeated initialization.
     */
    private static final Logger LOGGER = Logger.getLogger(FileReader.class);

    private Integer checkPathTimeOut;
    private static final int DEFAULT_CHECK_PATH_TIMEOUT = 2;
    /**
     * Single shared instance; it only holds the path-check timeout used by the static methods.
     */
    private static final FileReader reader = new FileReader();

    /**
     * Initialize the reader if it has not already been initialized.
     * 
     * @param checkPathTimeout
     *            the path check timeout in seconds
     */
    public static synchronized void initializeReader(int checkPathTimeout) {
        // Only the first call sets the timeout; later calls keep the first value and only log a
        // warning.
        if (reader != null && reader.checkPathTimeOut == null) {
            reader.checkPathTimeOut = checkPathTimeout;
        } else {
            LOGGER.warn("File Reader already initialized");
        }
    }

    /**
     * Return the timeout.
     * 
     * @return the timeout
     */
    private static int getTimeout() {
        // Until initializeReader has been called, every path check waits at most
        // DEFAULT_CHECK_PATH_TIMEOUT (2) seconds.
        if (reader != null && reader.checkPathTimeOut != null) {
            return reader.checkPathTimeOut;
        }

        return DEFAULT_CHECK_PATH_TIMEOUT;
    }

    /**
     * Read a directory.
     * 
     * @param path
     *            path of the directory to read
     * @return the directories
     */
    @SuppressWarnings("unchecked")
    public static Iterable<TreeChild> readDirectory(File path) {
        List<TreeChild> fileList = new LinkedList<TreeChild>();
        // A cached pool hands each entry a new thread while earlier checks are still running, so
        // one slow check cannot delay the next.
        ExecutorService executor = Executors.newCachedThreadPool();

        fileList.clear();

        if (path.canRead()) {
            List<File> files = Arrays.asList(path.listFiles());
            // Sorted by File's natural ordering, so children are listed in path order.
            Collections.sort(files);

            for (File subPath : files) {

                try {
                    // Each entry is checked under the timeout; an entry whose check fails or times
                    // out is logged and skipped, and reading continues with the next entry.
                    Boolean shouldAddPath = performTaskWithTimeout(new CallableAdapterExecutable<File, Boolean>(
                            isPathSupportedProcess, subPath), executor);

                    // A null result counts as not supported.
                    if (shouldAddPath != null && shouldAddPath) {
                        TreeChild child = new TreeChild(path, subPath);
                        fileList.add(child);
                    }
                } catch (Exception e) {
                    LOGGER.info("Error checking path: "
                            + (subPath != null ? subPath.getAbsolutePath()
                                    : "null"));
                }
            }
        }

        // Interrupts any checks still running; the pool is not reused after this call.
        executor.shutdownNow();
        return fileList;
    }

    /**
     * Does the node have any children.
     * 
     * @param path
     *            the node
     * @return true if node has no children
     */
    public static boolean isLeaf(FileWrapper path) {
        // True only when the wrapper holds a File that is part of a virtual image; wrappers
        // without a File are never leaves.
        return path.hasFile()
                && VirtualImageUtils.getVirtualImageModel(path.getFilePath())
                        .isPartOfVirtualImage();
    }

    /**
     * Perform a path task with timeout.
     * 
     * @param task
     *            the path task
     * @return the task results
     * @throws Exception
     *             the exception occurred
     */
    public static <T> T performTaskWithTimeout(Callable<T> task)
            throws Exception {
        // A fresh executor per call, shut down even when the task fails or times out.
        ExecutorService executor = Executors.newSingleThreadExecutor();

        try {
            return performTaskWithTimeout(task, executor);
        } finally {
            executor.shutdownNow();
        }
    }

    /**
     * Perform a path task with timeout.
     * 
     * @param task
     *            the path task
     * @return the task results
     * @throws Exception
     *             the exception occurred
     */
    @SuppressWarnings("unchecked")
    private static <T> T performTaskWithTimeout(Callable<T> task,
            ExecutorService executor) throws Exception {
        Future<T> resultHolder = executor.submit(task);

        try {
            // Waits at most getTimeout() seconds; on a timeout or task failure the task is
            // cancelled with interruption and the exception is rethrown.
            return resultHolder.get(getTimeout(), TimeUnit.SECONDS);
        } catch (Exception e) {
            LOGGER.info("Timed out while performing task, default value returned.");
            resultHolder.cancel(true);
            throw e;
        }
    }

    /**
     * Accepts only visible, readable directories, so plain files never become tree children.
     */
    private static final com.quatetix.mscope.common.execution.Process<File, Boolean> isPathSupportedProcess = new com.quatetix.mscope.common.execution.Process<File, Boolean>() {
        @Override
        public Boolean process(File input) throws Exception {
            return !input.isHidden() && input.isDirectory()
                    && input.canRead();
        }
    };

    /**
     * True only if the file exists and it and every ancestor are readable and not hidden; the root
     * itself only has to be readable.
     */
    public static boolean isAccessible(File file) {
        if (!file.exists()) {
            return false;
        }

        File parent = file.getParentFile();
        if (parent != null) {
            return file.canRead() && !file.isHidden() && isAccessible(parent);
        }

        return file.canRead();
    }
}
