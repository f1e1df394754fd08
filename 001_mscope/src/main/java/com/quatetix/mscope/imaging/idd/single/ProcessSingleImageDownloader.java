/*
 * Downloads one image per call by passing the tag itself, with a download process and both
 * executors, to ImageDownloadSupport. There is no URL lookup, so every call starts a download.
 * Each call builds an executable client from the caller's result handler, the per-call failure
 * handler and the handler given at construction.
 */
package com.quatetix.mscope.imaging.idd.single;

import com.quatetix.mscope.common.execution.FailureHandler;
import com.quatetix.mscope.common.execution.ResultHandler;
import com.quatetix.mscope.common.execution.continuation.ContinuationPriorityProvider;
import com.quatetix.mscope.common.execution.executor.Executor;
import com.quatetix.mscope.imaging.idd.TaggedImage;
import com.quatetix.mscope.imaging.idd.support.ImageDownloadExecutableClient;
import com.quatetix.mscope.imaging.idd.support.RawImage;
import com.quatetix.mscope.imaging.idd.support.ResultHandlerImageDownloadExecutableClient;
import com.quatetix.mscope.imaging.idd.support.download.ImageDownloadSupport;

public class ProcessSingleImageDownloader<T, S> extends AbstractSingleImageDownloader<T, S> {

    private final Executor downloadExecutor;
    private final Executor decodingExecutor;
    /**
     * Shared by every request and paired with each call's own failure handler in that call's
     * client.
     */
    private final FailureHandler failureHandler;
    private final com.quatetix.mscope.common.execution.Process<T, RawImage<S>> downloadProcess;

    public ProcessSingleImageDownloader(com.quatetix.mscope.common.execution.Process<T, RawImage<S>> downloadProcess,
                                        FailureHandler failureHandler,
                                        Executor downloadExecutor,
                                        Executor decodingExecutor) {
        this.failureHandler = failureHandler;
        this.decodingExecutor = decodingExecutor;
        this.downloadExecutor = downloadExecutor;
        this.downloadProcess = downloadProcess;
    }

    protected void _download(T tag, ResultHandler<TaggedImage<S>> resultHandler,
                             FailureHandler instanceFailureHandler) {
        ImageDownloadExecutableClient<T, S> executableClient =
                new ResultHandlerImageDownloadExecutableClient<T, S>(resultHandler, instanceFailureHandler,
                        failureHandler);
        // Unlike the parser downloader, there is no null check, because the tag itself is the
        // process input.
        ImageDownloadSupport.download(tag, executableClient, downloadProcess,
                downloadExecutor, decodingExecutor);
    }

    protected void _download(T tag,
                             ResultHandler<TaggedImage<S>> resultHandler,
                             FailureHandler instanceFailureHandler,
                             ContinuationPriorityProvider<T, RawImage<S>> priorityProvider) {
        ImageDownloadExecutableClient<T, S> executableClient =
                new ResultHandlerImageDownloadExecutableClient<T, S>(resultHandler, instanceFailureHandler,
                        failureHandler);
        // The provider already ranks tags, which are the process's input type, so it is passed on
        // without an adapter.
        ImageDownloadSupport.download(tag, executableClient, downloadProcess, priorityProvider,
                downloadExecutor, decodingExecutor);
    }
}
