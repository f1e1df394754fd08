/*
 * Joins a TaggedURL and an IncrementalStreamParser producing RawImage with a fresh DecodingProcess
 * inside a ContinuingIncrementalDownloadExecutable. It is the incremental counterpart of the
 * exhaustive URL executable and uses the same argument layout: decoding process first, then
 * parser, executor and an optional priority provider. ImageDownloadSupport passes its decoding
 * executor as the executor.
 */
package com.quatetix.mscope.imaging.idd.support.download;

import com.quatetix.mscope.common.execution.continuation.ContinuationPriorityProvider;
import com.quatetix.mscope.common.execution.executor.Executor;
import com.quatetix.mscope.imaging.download.TaggedURL;
import com.quatetix.mscope.imaging.download.incremental.ContinuingIncrementalDownloadExecutable;
import com.quatetix.mscope.imaging.download.incremental.IncrementalStreamParser;
import com.quatetix.mscope.imaging.idd.support.DecodedImage;
import com.quatetix.mscope.imaging.idd.support.DecodingProcess;
import com.quatetix.mscope.imaging.idd.support.RawImage;

class IncrementalUrlImageDownloadExecutable<T, S>
        extends ContinuingIncrementalDownloadExecutable<T, RawImage<S>, DecodedImage<S>> {

    public IncrementalUrlImageDownloadExecutable(TaggedURL<T> input,
                                                 IncrementalStreamParser<T, RawImage<S>> parser,
                                                 Executor executor) {
        super(input, new DecodingProcess<>(), parser, executor);
    }

    public IncrementalUrlImageDownloadExecutable(TaggedURL<T> input,
                                                 IncrementalStreamParser<T, RawImage<S>> parser,
                                                 Executor executor,
                                                 ContinuationPriorityProvider<TaggedURL<T>, RawImage<S>> priorityProvider) {
        // The priority provider is keyed on the whole TaggedURL, not on its tag.
        super(input, new DecodingProcess<>(), parser, executor, priorityProvider);
    }
}
