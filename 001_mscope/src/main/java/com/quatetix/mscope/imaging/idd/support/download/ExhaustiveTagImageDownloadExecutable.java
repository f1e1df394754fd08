/*
 * Binds a caller-supplied process, which turns an input into a RawImage, to a fresh
 * DecodingProcess inside a ContinuingProcessExecutable, so one executable covers both fetching the
 * bytes and decoding them. The executor passed in goes to the superclass next to the decoding
 * process, and ImageDownloadSupport supplies its decoding executor here.
 */
package com.quatetix.mscope.imaging.idd.support.download;

import com.quatetix.mscope.common.execution.continuation.ContinuationPriorityProvider;
import com.quatetix.mscope.common.execution.continuation.ContinuingProcessExecutable;
import com.quatetix.mscope.common.execution.executor.Executor;
import com.quatetix.mscope.imaging.idd.support.DecodedImage;
import com.quatetix.mscope.imaging.idd.support.DecodingProcess;
import com.quatetix.mscope.imaging.idd.support.RawImage;

class ExhaustiveTagImageDownloadExecutable<T, S> extends ContinuingProcessExecutable<T, RawImage<S>, DecodedImage<S>> {
    ExhaustiveTagImageDownloadExecutable(T input,
                                         com.quatetix.mscope.common.execution.Process<T, RawImage<S>> downloadProcess,
                                         Executor executor) {
        super(input, downloadProcess, new DecodingProcess<>(), executor);
    }

    ExhaustiveTagImageDownloadExecutable(T input,
                                         com.quatetix.mscope.common.execution.Process<T, RawImage<S>> downloadProcess,
                                         Executor executor,
                                         ContinuationPriorityProvider<T, RawImage<S>> priorityProvider) {
        // The priority provider is keyed on the plain input type and forwarded unchanged to the
        // continuation.
        super(input, downloadProcess, new DecodingProcess<>(), executor, priorityProvider);
    }
}
