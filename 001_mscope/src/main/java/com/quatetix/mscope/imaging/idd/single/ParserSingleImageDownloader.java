/*
 * Downloads one image per call by resolving the tag to a tagged URL with the URL provider. That
 * URL goes with the exhaustive parser and both executors to ImageDownloadSupport. Each request
 * builds its own executable client from the caller's result handler, the per-call failure handler
 * and the failure handler fixed at construction. With a priority provider, the caller's
 * tag-ranking provider is adapted into one that ranks tagged URLs by reading each URL's tag. A tag
 * that resolves to no URL starts nothing and reaches neither handler.
 */
package com.quatetix.mscope.imaging.idd.single;

import com.quatetix.mscope.common.execution.Executable;
import com.quatetix.mscope.common.execution.FailureHandler;
import com.quatetix.mscope.common.execution.ResultHandler;
import com.quatetix.mscope.common.execution.continuation.ContinuationPriorityProvider;
import com.quatetix.mscope.common.execution.executor.Executor;
import com.quatetix.mscope.imaging.download.TaggedURL;
import com.quatetix.mscope.imaging.download.TaggedURLProvider;
import com.quatetix.mscope.imaging.download.exhaustive.ExhaustiveDownloadParser;
import com.quatetix.mscope.imaging.idd.TaggedImage;
import com.quatetix.mscope.imaging.idd.support.ImageDownloadExecutableClient;
import com.quatetix.mscope.imaging.idd.support.RawImage;
import com.quatetix.mscope.imaging.idd.support.ResultHandlerImageDownloadExecutableClient;
import com.quatetix.mscope.imaging.idd.support.download.ImageDownloadSupport;

public class ParserSingleImageDownloader<T, S> extends AbstractSingleImageDownloader<T, S> {

    private final Executor downloadExecutor;
    private final Executor decodingExecutor;
    /**
     * The constructor-level failure handler, given to every request's client alongside that call's
     * own handler.
     */
    private final FailureHandler failureHandler;
    private final TaggedURLProvider<T> taggedURLProvider;
    private final ExhaustiveDownloadParser<T, RawImage<S>> parser;

    public ParserSingleImageDownloader(TaggedURLProvider<T> taggedURLProvider,
                                       ExhaustiveDownloadParser<T, RawImage<S>> parser,
                                       FailureHandler failureHandler,
                                       Executor downloadExecutor,
                                       Executor decodingExecutor) {
        this.taggedURLProvider = taggedURLProvider;
        this.parser = parser;
        this.failureHandler = failureHandler;
        this.decodingExecutor = decodingExecutor;
        this.downloadExecutor = downloadExecutor;
    }

    @Override
    protected void _download(T tag, ResultHandler<TaggedImage<S>> resultHandler,
                             FailureHandler instanceFailureHandler) {
        // The client gets both failure handlers: the per-call one and the one from construction.
        ImageDownloadExecutableClient<T, S> executableClient =
                new ResultHandlerImageDownloadExecutableClient<T, S>(resultHandler, instanceFailureHandler,
                        failureHandler);
        // Goes to the private overload without a priority provider.
        _download(tag, executableClient);
    }

    @Override
    protected void _download(T tag,
                             ResultHandler<TaggedImage<S>> resultHandler,
                             FailureHandler instanceFailureHandler,
                             ContinuationPriorityProvider<T, RawImage<S>> priorityProvider) {
        ImageDownloadExecutableClient<T, S> executableClient =
                new ResultHandlerImageDownloadExecutableClient<T, S>(resultHandler, instanceFailureHandler,
                        failureHandler);
        _download(tag, executableClient, priorityProvider);
    }

    private void _download(T tag, ImageDownloadExecutableClient<T, S> executableClient) {
        TaggedURL<T> taggedUrl = taggedURLProvider.getTaggedURL(tag);
        // With no URL, no download starts and no handler is called, so a box or result handler
        // waiting on this tag receives nothing.
        if (taggedUrl != null) {
            ImageDownloadSupport.download(taggedUrl, executableClient, parser,
                    downloadExecutor, decodingExecutor);
        }
    }

    /**
     * The priorityProvider parameter is captured by the anonymous provider below, so it must stay
     * effectively final.
     */
    private void _download(T tag, ImageDownloadExecutableClient<T, S> executableClient,
                          ContinuationPriorityProvider<T, RawImage<S>> priorityProvider) {
        TaggedURL<T> taggedUrl = taggedURLProvider.getTaggedURL(tag);
        if (taggedUrl != null) {
            // The caller's provider ranks tags, so the download passes it the tag of its URL.
            ImageDownloadSupport.download(taggedUrl, executableClient, parser,
                    new ContinuationPriorityProvider<TaggedURL<T>, RawImage<S>>() {
                        @Override
                        public Executable.Priority getPriority(TaggedURL<T> input) {
                            // For example, for a URL tagged 42 the caller's provider is asked for
                            // the priority of 42.
                            return priorityProvider.getPriority(input.getTag());
                        }

                        @Override
                        public Executable.Priority getContinuationPriority(RawImage<S> intermediateResult) {
                            // The continuation priority needs no translation, because both
                            // providers take the same RawImage type.
                            return priorityProvider.getContinuationPriority(intermediateResult);
                        }
                    },
                    downloadExecutor, decodingExecutor);
        }
    }
}
