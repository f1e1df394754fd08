/*
 * Downloads each tag's image incrementally. The tag is resolved to a tagged URL, which goes with
 * the incremental stream parser, the priority provider and both executors to ImageDownloadSupport.
 * Results reach the shared executable client, and tags that resolve to no URL are skipped.
 */
package com.quatetix.mscope.imaging.idd.multi;

import com.quatetix.mscope.common.execution.continuation.ContinuationPriorityProvider;
import com.quatetix.mscope.common.execution.executor.Executor;
import com.quatetix.mscope.imaging.download.TaggedURL;
import com.quatetix.mscope.imaging.download.TaggedURLProvider;
import com.quatetix.mscope.imaging.download.incremental.IncrementalStreamParser;
import com.quatetix.mscope.imaging.idd.support.ImageDownloadExecutableClient;
import com.quatetix.mscope.imaging.idd.support.RawImage;
import com.quatetix.mscope.imaging.idd.support.download.ImageDownloadSupport;

public class IncrementalMultiImageDownloader<T, S> extends AbstractMultiImageDownloader<T, S> {

    private final Executor downloadExecutor;
    private final Executor decodingExecutor;
    private final TaggedURLProvider<T> taggedURLProvider;
    private final IncrementalStreamParser<T, RawImage<S>> parser;

    /**
     * Handed to ImageDownloadSupport as given on every download; this class has no separate path
     * for a null provider.
     */
    private final ContinuationPriorityProvider<TaggedURL<T>, RawImage<S>> priorityProvider;

    public IncrementalMultiImageDownloader(
            TaggedURLProvider<T> taggedURLProvider,
            IncrementalStreamParser<T, RawImage<S>> parser,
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
        // A null URL means no download and no report for that tag; later tags in the batch still
        // proceed.
        if (taggedUrl != null) {
            ImageDownloadSupport.download(taggedUrl, executableClient, parser, priorityProvider,
                    downloadExecutor, decodingExecutor);
        }
    }
}
