package com.quatetix.mscope.imaging.idd.support;

import com.quatetix.mscope.common.execution.FailureHandler;
import com.quatetix.mscope.common.execution.ProcessExecutable;
import com.quatetix.mscope.common.execution.ResultHandler;
import com.quatetix.mscope.imaging.idd.TaggedImage;

/**
 * Adds result and failure handlers to downloaded image executables.
 *
 * @param <T>
 *            URL type
 * @param <S>
 *            image tag type
 */
public class ResultHandlerImageDownloadExecutableClient<T, S> implements ImageDownloadExecutableClient<T, S>
{
    private final ResultHandler<TaggedImage<S>> resultHandler;
    private final FailureHandler[] failureHandlers;

    /**
     * Constructor.
     *
     * @param resultHandler
     *            the result handler
     * @param failureHandler
     *            the failure handler
     */
    public ResultHandlerImageDownloadExecutableClient(ResultHandler<TaggedImage<S>> resultHandler, FailureHandler... failureHandler)
    {
        this.resultHandler = resultHandler;
        this.failureHandlers = failureHandler;
    }

    @Override
    public void doWithExecutable(T input, ProcessExecutable<? extends TaggedImage<S>> processExecutable)
    {
        // ImageDownloadSupport calls this before submitting the executable, so these handlers are
        // in place when it starts.
        processExecutable.addResultHandler(resultHandler);

        // Null entries and the shared NO_FAILURE_HANDLER are skipped, so only real handlers get
        // attached; an empty array attaches none.
        for (FailureHandler failureHandler : failureHandlers)
        {
            if (failureHandler != null && failureHandler != FailureHandler.NO_FAILURE_HANDLER)
            {
                processExecutable.addExceptionHandler(failureHandler);
            }
        }
    }
}
