/*
 * Pairs a TaggedURL and an ExhaustiveDownloadParser, which turns the downloaded stream into a
 * RawImage, with a fresh DecodingProcess inside a ContinuingExhaustiveDownloadExecutable. The
 * superclass takes the decoding process before the parser, the reverse of this constructor's own
 * parameter order. ImageDownloadSupport passes its decoding executor as the executor.
 */
package com.quatetix.mscope.imaging.idd.support.download;

import com.quatetix.mscope.common.execution.continuation.ContinuationPriorityProvider;
import com.quatetix.mscope.common.execution.executor.Executor;
import com.quatetix.mscope.imaging.download.TaggedURL;
import com.quatetix.mscope.imaging.download.exhaustive.ContinuingExhaustiveDownloadExecutable;
import com.quatetix.mscope.imaging.download.exhaustive.ExhaustiveDownloadParser;
import com.quatetix.mscope.imaging.idd.support.DecodedImage;
import com.quatetix.mscope.imaging.idd.support.DecodingProcess;
import com.quatetix.mscope.imaging.idd.support.RawImage;

class ExhaustiveUrlImageDownloadExecutable<T, S>
        extends ContinuingExhaustiveDownloadExecutable<T, RawImage<S>, DecodedImage<S>> {
    ExhaustiveUrlImageDownloadExecutable(TaggedURL<T> input,
                                         ExhaustiveDownloadParser<T, RawImage<S>> parser,
                                         Executor executor) {
        super(input, new DecodingProcess<>(), parser, executor);
    }

    ExhaustiveUrlImageDownloadExecutable(TaggedURL<T> input,
                                         ExhaustiveDownloadParser<T, RawImage<S>> parser,
                                         Executor executor,
                                         ContinuationPriorityProvider<TaggedURL<T>, RawImage<S>> priorityProvider) {
        // The priority provider here is keyed on the whole TaggedURL rather than on its tag,
        // unlike the tag-based executables.
        super(input, new DecodingProcess<>(), parser, executor, priorityProvider);
    }
}
