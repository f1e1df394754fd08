/*
 * Specializes the exhaustive batch downloader for the case where server and client tags share one
 * type. It supplies a new SimpleExhaustiveImageDownloadParser per instance, so callers give only
 * the URL provider, the executors and optionally a priority provider.
 */
package com.quatetix.mscope.imaging.idd.multi;

import com.quatetix.mscope.common.execution.continuation.ContinuationPriorityProvider;
import com.quatetix.mscope.common.execution.executor.Executor;
import com.quatetix.mscope.imaging.download.TaggedURL;
import com.quatetix.mscope.imaging.download.TaggedURLProvider;
import com.quatetix.mscope.imaging.idd.support.RawImage;
import com.quatetix.mscope.imaging.idd.support.SimpleExhaustiveImageDownloadParser;

public class NoServerTagExhaustiveMultiImageDownloader<T> extends ExhaustiveMultiImageDownloader<T, T> {

    public NoServerTagExhaustiveMultiImageDownloader(
            TaggedURLProvider<T> taggedURLProvider,
            Executor downloadExecutor,
            Executor decodingExecutor) {
        // Uses the parent's four-argument constructor, so the priority provider is null and every
        // download takes the unprioritized path.
        super(taggedURLProvider, new SimpleExhaustiveImageDownloadParser<T>(),
                downloadExecutor, decodingExecutor);
    }

    public NoServerTagExhaustiveMultiImageDownloader(
            TaggedURLProvider<T> taggedURLProvider,
            ContinuationPriorityProvider<TaggedURL<T>, RawImage<T>> priorityProvider,
            Executor downloadExecutor,
            Executor decodingExecutor) {
        // Passing null as the priority provider here behaves like the other constructor, since the
        // parent checks for null.
        super(taggedURLProvider, new SimpleExhaustiveImageDownloadParser<T>(),
                priorityProvider, downloadExecutor, decodingExecutor);
    }
}
