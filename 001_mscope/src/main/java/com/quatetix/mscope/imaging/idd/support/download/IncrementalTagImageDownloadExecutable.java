/*
 * Wraps an IncrementalReader in an IncrementalReadProcess and joins it with a fresh
 * DecodingProcess inside a ContinuingIncrementalProcessExecutable, so the reader's RawImage output
 * is decoded by the same executable. ImageDownloadSupport supplies its decoding executor as
 * decodeExecutor, and only the reader, not a ready-made process, is accepted from callers.
 */
package com.quatetix.mscope.imaging.idd.support.download;

import com.quatetix.mscope.common.execution.continuation.ContinuationPriorityProvider;
import com.quatetix.mscope.common.execution.continuation.ContinuingIncrementalProcessExecutable;
import com.quatetix.mscope.common.execution.executor.Executor;
import com.quatetix.mscope.imaging.download.incremental.IncrementalReadProcess;
import com.quatetix.mscope.imaging.download.incremental.IncrementalReader;
import com.quatetix.mscope.imaging.idd.support.DecodedImage;
import com.quatetix.mscope.imaging.idd.support.DecodingProcess;
import com.quatetix.mscope.imaging.idd.support.RawImage;

class IncrementalTagImageDownloadExecutable<T, S>
        extends ContinuingIncrementalProcessExecutable<T, RawImage<S>, DecodedImage<S>> {

    public IncrementalTagImageDownloadExecutable(T input,
                                                 IncrementalReader<T, RawImage<S>> reader,
                                                 Executor decodeExecutor) {
        super(input,
                new IncrementalReadProcess<>(reader),
                new DecodingProcess<>(),
                decodeExecutor);
    }

    public IncrementalTagImageDownloadExecutable(T input,
                                                 IncrementalReader<T, RawImage<S>> reader,
                                                 Executor decodeExecutor,
                                                 ContinuationPriorityProvider<T, RawImage<S>> priorityProvider) {
        // The superclass expects the priority provider ahead of the executor here, unlike the
        // executor-then-provider order used by the other three download executables, so keep this
        // order when editing.
        super(input,
                new IncrementalReadProcess<>(reader),
                new DecodingProcess<>(),
                priorityProvider,
                decodeExecutor);
    }
}
