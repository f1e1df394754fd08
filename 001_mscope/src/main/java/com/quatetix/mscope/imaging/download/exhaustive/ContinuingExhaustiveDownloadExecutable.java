package com.quatetix.mscope.imaging.download.exhaustive;

import com.quatetix.mscope.common.execution.Process;
import com.quatetix.mscope.common.execution.continuation.ContinuationPriorityProvider;
import com.quatetix.mscope.common.execution.continuation.ContinuingProcessExecutable;
import com.quatetix.mscope.common.execution.executor.Executor;
import com.quatetix.mscope.common.http.DownloadProcessExecutable;
import com.quatetix.mscope.imaging.download.TaggedURL;

import java.net.URL;

/**
 * A {@link com.quatetix.mscope.common.execution.continuation.ContinuingProcessExecutable} that performs
 * {@link ExhaustiveDownloadParser exhaustive parsing} of {@link com.quatetix.mscope.imaging.download.HttpDownload
 * HTTP downloads}.
 *
 * @param <T>  the type of the tags associated with the URL downloaded by the underlying
 *             {@link com.quatetix.mscope.imaging.download.HttpDownload}
 * @param <IR> the type of intermediate results produced by the parser and consumed by the processor
 * @param <R>  the type of the final result of this process executable
 * @see ExhaustiveDownloadParser
 */
public class ContinuingExhaustiveDownloadExecutable<T, IR, R>
        extends ContinuingProcessExecutable<TaggedURL<T>, IR, R>
        implements DownloadProcessExecutable<R> {

    /**
     * Initialize a new {@link ContinuingExhaustiveDownloadExecutable}.
     *
     * @param input     the {@link TaggedURL} to download
     * @param processor the {@link Process} for consuming intermediate parsing results in a second stage
     * @param parser    the {@link ExhaustiveDownloadParser} to use for parsing downloaded streams
     * @param executor  the {@link Executor} to use for submitting the processor execution
     */
    public ContinuingExhaustiveDownloadExecutable(TaggedURL<T> input,
                                                  Process<IR, R> processor,
                                                  ExhaustiveDownloadParser<T, IR> parser,
                                                  Executor executor) {
        // The parser is wrapped in a ParsingDownloadProcess, which reads the whole stream into one
        // intermediate result before the processor receives it.
        this(input, new ParsingDownloadProcess<>(parser), processor, executor);
    }

    /**
     * Initialize a new {@link ContinuingExhaustiveDownloadExecutable}.
     *
     * @param input           the {@link TaggedURL} to download
     * @param downloadProcess the {@link Process} to use for downloading and parsing
     * @param processor       the {@link Process} for consuming intermediate parsing results in a second stage
     * @param executor        the {@link Executor} to use for submitting the processor execution
     */
    public ContinuingExhaustiveDownloadExecutable(TaggedURL<T> input,
                                                  Process<TaggedURL<T>, IR> downloadProcess,
                                                  Process<IR, R> processor,
                                                  Executor executor) {
        // The download process must yield the IR type that the processor consumes. The executor
        // runs the processor as the second stage.
        super(input, downloadProcess, processor, executor);
    }

    /**
     * Initialize a new {@link ContinuingExhaustiveDownloadExecutable}.
     *
     * @param input            the {@link TaggedURL} to download
     * @param processor        the {@link Process} for consuming intermediate parsing results in a second stage
     * @param parser           the {@link ExhaustiveDownloadParser} to use for parsing downloaded streams
     * @param executor         the {@link Executor} to use for submitting the processor execution
     * @param priorityProvider the {@link ContinuationPriorityProvider} to use for determining the priority of
     *                         the second stage processor
     */
    public ContinuingExhaustiveDownloadExecutable(TaggedURL<T> input,
                                                  Process<IR, R> processor,
                                                  ExhaustiveDownloadParser<T, IR> parser,
                                                  Executor executor,
                                                  ContinuationPriorityProvider<TaggedURL<T>, IR> priorityProvider) {
        // This is the same wrapping as the four-argument parser constructor. The priority provider
        // only decides the priority of the second-stage processor.
        this(input, new ParsingDownloadProcess<>(parser), processor, executor, priorityProvider);
    }

    /**
     * Initialize a new {@link ContinuingExhaustiveDownloadExecutable}.
     *
     * @param input            the {@link TaggedURL} to download
     * @param downloadProcess  the {@link Process} to use for downloading and parsing
     * @param processor        the {@link Process} for consuming intermediate parsing results in a second stage
     * @param executor         the {@link Executor} to use for submitting the processor execution
     * @param priorityProvider the {@link ContinuationPriorityProvider} to use for determining the priority of
     *                         the second stage processor
     */
    public ContinuingExhaustiveDownloadExecutable(TaggedURL<T> input,
                                                  Process<TaggedURL<T>, IR> downloadProcess,
                                                  Process<IR, R> processor,
                                                  Executor executor,
                                                  ContinuationPriorityProvider<TaggedURL<T>, IR> priorityProvider) {
        // This base constructor takes the priority provider last, after the executor.
        super(input, downloadProcess, processor, executor, priorityProvider);
    }

    @Override
    public URL getUrl() {
        // If there is no input, this returns a null URL instead of throwing.
        final TaggedURL<T> input = getInput();
        return input != null ?
                input.getURL() : null;
    }
}
