package com.quatetix.mscope.imaging.idd.support;

import com.quatetix.mscope.common.execution.ProcessExecutable;
import com.quatetix.mscope.imaging.idd.TaggedImage;

/**
 * Interface for actions to perform on decoded image downloader executables(
 * {@link ContinuingProcessExecutable}) and {@link ContinuingIncrementalProcessExecutable}) before
 * they are passed to the download executor
 *
 * @param <T>
 *            URL type
 * @param <S>
 *            image tag type
 */
public interface ImageDownloadExecutableClient<T, S>
{
    /**
     * Interface for actions to perform on executables before they are passed to the download
     * executor
     *
     * @param input
     *            the downloadable image
     * @param processExecutable
     *            the executable
     */
    public void doWithExecutable(T input, ProcessExecutable<? extends TaggedImage<S>> processExecutable);

    /**
     * Does nothing.
     */
    public static final ImageDownloadExecutableClient NO_IMAGE_DOWNLOAD_EXECUTABLE_CLIENT = new ImageDownloadExecutableClient()
    {
        // Shared raw-typed instance, so it can be assigned to any T and S; pass it when nothing
        // needs attaching before the executable is submitted.
        @Override
        public void doWithExecutable(Object input, ProcessExecutable processExecutable)
        {
        }

    };
}
