package com.quatetix.mscope.imaging.download.incremental;

import com.quatetix.mscope.common.execution.Process;
import com.quatetix.mscope.common.execution.continuation.ContinuationPriorityProvider;
import com.quatetix.mscope.common.execution.continuation.ContinuingIncrementalProcessExecutable;
import com.quatetix.mscope.common.execution.executor.Executor;
import com.quatetix.mscope.common.http.DownloadProcessExecutable;
import com.quatetix.mscope.imaging.download.TaggedURL;

import java.net.URL;

/**
 * A {@link com.quatetix.mscope.common.execution.continuation.ContinuingIncrementalProcessExecutable}
 * that performs {@link IncrementalStreamParser incremental parsing} of {@link HttpDownload HTTP downloads}.
 *
 * @param <T>  the type of the tags associated with the URL downloaded by the underlying
 *             {@link HttpDownload}
 * @param <IR> the type of intermediate results produced by the parser and consumed by the processor
 * @param <R>  the type of the final result of this process executable
 * @see IncrementalStreamParser
 */
public class ContinuingIncrementalDownloadExecutable<T, IR, R>
        extends ContinuingIncrementalProcessExecutable<TaggedURL<T>, IR, R>
        implements DownloadProcessExecutable<R> {

    /**
     * Initialize a new {@link ContinuingIncrementalDownloadExecutable}.
     *
     * @param input     the {@link TaggedURL} to download
     * @param processor the {@link com.quatetix.mscope.common.execution.Process} for consuming intermediate parsing results in a second stage
     * @param parser    the {@link IncrementalStreamParser} to use for parsing downloaded streams
     * @param executor  the {@link Executor} to use for submitting the processor execution
     */
    public ContinuingIncrementalDownloadExecutable(TaggedURL<T> input,
                                                   Process<IR, R> processor,
                                                   IncrementalStreamParser<T, IR> parser,
                                                   Executor executor) {
        // There is no timeout here, so the process falls back to the default connection
        // parameters.
        super(input, new IncrementalDownloadProcess<>(parser), processor, executor);
    }

    /**
     * Initialize a new {@link ContinuingIncrementalDownloadExecutable}.
     *
     * @param input     the {@link TaggedURL} to download
     * @param processor the {@link com.quatetix.mscope.common.execution.Process} for consuming intermediate parsing results in a second stage
     * @param parser    the {@link IncrementalStreamParser} to use for parsing downloaded streams
     * @param executor  the {@link Executor} to use for submitting the processor execution
     * @param timeout   read timeout in milliseconds
     */
    public ContinuingIncrementalDownloadExecutable(TaggedURL<T> input,
                                                   Process<IR, R> processor,
                                                   IncrementalStreamParser<T, IR> parser,
                                                   Executor executor,
                                                   int timeout) {
        // The timeout is in milliseconds. Any value >= 0, including 0, builds new
        // ConnectionParameters. A negative value selects the defaults.
        super(input, new IncrementalDownloadProcess<>(parser, timeout), processor, executor);
    }

    /**
     * Initialize a new {@link ContinuingIncrementalDownloadExecutable}.
     *
     * @param input            the {@link TaggedURL} to download
     * @param processor        the {@link com.quatetix.mscope.common.execution.Process} for consuming intermediate parsing results in a second stage
     * @param parser           the {@link IncrementalStreamParser} to use for parsing downloaded streams
     * @param executor         the {@link Executor} to use for submitting the processor execution
     * @param priorityProvider the {@link ContinuationPriorityProvider} to use for determining the priority of
     *                         the second stage processor
     */
    public ContinuingIncrementalDownloadExecutable(TaggedURL<T> input,
                                                   Process<IR, R> processor,
                                                   IncrementalStreamParser<T, IR> parser,
                                                   Executor executor,
                                                   ContinuationPriorityProvider<TaggedURL<T>, IR> priorityProvider) {
        // This base constructor takes the priority provider before the executor. The download uses
        // the default connection parameters.
        super(input, new IncrementalDownloadProcess<>(parser), processor, priorityProvider, executor);
    }

    @Override
    public URL getUrl() {
        // If there is no input, this returns a null URL instead of throwing.
        final TaggedURL<T> input = getInput();
        return input != null ?
                input.getURL() : null;
    }
}
