/*
 * Downloads each tag's image by resolving the tag to a tagged URL. That URL goes with the
 * exhaustive parser and both executors to ImageDownloadSupport, which reports through the shared
 * executable client. The priority provider is optional: when it is null, the download starts
 * through the support overload that takes no provider. A tag for which the URL provider returns
 * null is skipped, and this class reports nothing for it.
 */
package com.quatetix.mscope.imaging.idd.multi;

import com.quatetix.mscope.common.execution.continuation.ContinuationPriorityProvider;
import com.quatetix.mscope.common.execution.executor.Executor;
import com.quatetix.mscope.imaging.download.TaggedURL;
import com.quatetix.mscope.imaging.download.TaggedURLProvider;
import com.quatetix.mscope.imaging.download.exhaustive.ExhaustiveDownloadParser;
import com.quatetix.mscope.imaging.idd.support.ImageDownloadExecutableClient;
import com.quatetix.mscope.imaging.idd.support.RawImage;
import com.quatetix.mscope.imaging.idd.support.download.ImageDownloadSupport;

public class ExhaustiveMultiImageDownloader<T, S> extends AbstractMultiImageDownloader<T, S> {

    protected final Executor downloadExecutor;
    protected final Executor decodingExecutor;
    protected final TaggedURLProvider<T> taggedURLProvider;
    protected final ExhaustiveDownloadParser<T, RawImage<S>> parser;

    /**
     * Null when built through the four-argument constructor; _download checks for that before
     * choosing a support overload.
     */
    private final ContinuationPriorityProvider<TaggedURL<T>, RawImage<S>> priorityProvider;

    public ExhaustiveMultiImageDownloader(
            TaggedURLProvider<T> taggedURLProvider,
            ExhaustiveDownloadParser<T, RawImage<S>> parser,
            Executor downloadExecutor,
            Executor decodingExecutor) {
        // Delegates with a null priority provider, so every download from this instance takes the
        // unprioritized path.
        this(taggedURLProvider, parser, null, downloadExecutor, decodingExecutor);
    }

    public ExhaustiveMultiImageDownloader(
            TaggedURLProvider<T> taggedURLProvider,
            ExhaustiveDownloadParser<T, RawImage<S>> parser,
            ContinuationPriorityProvider<TaggedURL<T>, RawImage<S>> priorityProvider,
            Executor downloadExecutor,
            Executor decodingExecutor) {
        this.taggedURLProvider = taggedURLProvider;
        this.parser = parser;
        this.priorityProvider = priorityProvider;
        this.decodingExecutor = decodingExecutor;
        this.downloadExecutor = downloadExecutor;
    }

    protected void _download(T tag, ImageDownloadExecutableClient<T, S> executableClient) {
        TaggedURL<T> taggedUrl = taggedURLProvider.getTaggedURL(tag);
        // A null URL starts no download and calls neither the client's result handler nor its
        // failure handler.
        if (taggedUrl != null) {
            // The prioritized overload is used only when a provider was given, so it is never
            // handed null from here.
            if (priorityProvider != null) {
                ImageDownloadSupport.download(taggedUrl, executableClient, parser, priorityProvider,
                        downloadExecutor, decodingExecutor);
            } else {
                ImageDownloadSupport.download(taggedUrl, executableClient, parser, downloadExecutor, decodingExecutor);
            }
        }
    }
}
