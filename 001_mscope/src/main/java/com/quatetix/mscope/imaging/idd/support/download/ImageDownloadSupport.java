/*
 * Builds one of four download executables, exhaustive or incremental, keyed either by a TaggedURL
 * or by a plain input, and submits it. Every public overload creates the executable with the
 * decoding executor, lets the ImageDownloadExecutableClient adjust it, for example by attaching
 * result and failure handlers, and only then hands it to the download executor, so the client's
 * changes are in place before it can run. The overloads differ only in the parser, reader or
 * process type and in whether a continuation priority provider is given; there is no incremental
 * plain-input overload with a priority provider.
 */
package com.quatetix.mscope.imaging.idd.support.download;

import com.quatetix.mscope.common.execution.ProcessExecutable;
import com.quatetix.mscope.common.execution.continuation.ContinuationPriorityProvider;
import com.quatetix.mscope.common.execution.executor.Executor;
import com.quatetix.mscope.imaging.download.TaggedURL;
import com.quatetix.mscope.imaging.download.exhaustive.ExhaustiveDownloadParser;
import com.quatetix.mscope.imaging.download.incremental.IncrementalReader;
import com.quatetix.mscope.imaging.download.incremental.IncrementalStreamParser;
import com.quatetix.mscope.imaging.idd.support.DecodedImage;
import com.quatetix.mscope.imaging.idd.support.ImageDownloadExecutableClient;
import com.quatetix.mscope.imaging.idd.support.RawImage;

/**
 * Has no fields, so concurrent callers share nothing here beyond the executors and clients they
 * pass in.
 */
public class ImageDownloadSupport {

    /* Exhaustive Download Methods */

    public static <T, S> void download(TaggedURL<T> url,
                                       ImageDownloadExecutableClient<T, S> executableClient,
                                       ExhaustiveDownloadParser<T, RawImage<S>> parser,
                                       Executor downloadExecutor,
                                       Executor decodingExecutor) {

        // The decoding executor goes into the executable itself; the download executor is used
        // only by the shared helper to run it.
        ProcessExecutable<DecodedImage<S>> exec = new ExhaustiveUrlImageDownloadExecutable<>(url,
                parser, decodingExecutor);
        download(url, executableClient, exec, downloadExecutor);
    }

    public static <T, S> void download(T input,
                                       ImageDownloadExecutableClient<T, S> executableClient,
                                       com.quatetix.mscope.common.execution.Process<T, RawImage<S>> downloadProcess,
                                       Executor downloadExecutor,
                                       Executor decodingExecutor) {

        // Chosen when a Process, rather than an ExhaustiveDownloadParser, produces the RawImage;
        // overload resolution rests on the type of the third parameter.
        ProcessExecutable<DecodedImage<S>> exec = new ExhaustiveTagImageDownloadExecutable<>(input,
                downloadProcess, decodingExecutor);
        download(input, executableClient, exec, downloadExecutor);
    }

    public static <T, S> void download(TaggedURL<T> taggedURL,
                                       ImageDownloadExecutableClient<T, S> executableClient,
                                       ExhaustiveDownloadParser<T, RawImage<S>> parser,
                                       ContinuationPriorityProvider<TaggedURL<T>, RawImage<S>> priorityProvider,
                                       Executor downloadExecutor,
                                       Executor decodingExecutor) {

        // Same as the first exhaustive URL path, except that the priority provider, keyed on the
        // TaggedURL, is forwarded to the executable.
        ProcessExecutable<DecodedImage<S>> exec = new ExhaustiveUrlImageDownloadExecutable<>(taggedURL,
                parser, decodingExecutor, priorityProvider);
        download(taggedURL, executableClient, exec, downloadExecutor);
    }

    public static <T, S> void download(T input,
                                       ImageDownloadExecutableClient<T, S> executableClient,
                                       com.quatetix.mscope.common.execution.Process<T, RawImage<S>> downloadProcess,
                                       ContinuationPriorityProvider<T, RawImage<S>> priorityProvider,
                                       Executor downloadExecutor,
                                       Executor decodingExecutor) {

        // Here the priority provider is keyed on the plain input type, matching the Process it
        // accompanies.
        ProcessExecutable<DecodedImage<S>> exec = new ExhaustiveTagImageDownloadExecutable<>(input,
                downloadProcess, decodingExecutor, priorityProvider);
        download(input, executableClient, exec, downloadExecutor);
    }

    /* Incremental Download Methods */

    public static <T, S> void download(TaggedURL<T> url,
                                       ImageDownloadExecutableClient<T, S> executableClient,
                                       IncrementalStreamParser<T, RawImage<S>> parser,
                                       Executor downloadExecutor,
                                       Executor decodingExecutor) {

        // An IncrementalStreamParser as the third argument selects the incremental URL executable
        // instead of the exhaustive one.
        ProcessExecutable<DecodedImage<S>> exec = new IncrementalUrlImageDownloadExecutable<>(url,
                parser, decodingExecutor);
        download(url, executableClient, exec, downloadExecutor);
    }

    public static <T, S> void download(T input,
                                       ImageDownloadExecutableClient<T, S> executableClient,
                                       IncrementalReader<T, RawImage<S>> reader,
                                       Executor downloadExecutor,
                                       Executor decodingExecutor) {

        // The executable wraps the reader in an IncrementalReadProcess itself, so callers pass the
        // bare reader.
        ProcessExecutable<DecodedImage<S>> exec = new IncrementalTagImageDownloadExecutable<>(input,
                reader, decodingExecutor);
        download(input, executableClient, exec, downloadExecutor);
    }

    public static <T, S> void download(TaggedURL<T> taggedURL,
                                       ImageDownloadExecutableClient<T, S> executableClient,
                                       IncrementalStreamParser<T, RawImage<S>> parser,
                                       ContinuationPriorityProvider<TaggedURL<T>, RawImage<S>> priorityProvider,
                                       Executor downloadExecutor,
                                       Executor decodingExecutor) {

        // Incremental URL path with the priority provider passed through to the executable.
        ProcessExecutable<DecodedImage<S>> exec = new IncrementalUrlImageDownloadExecutable<>(taggedURL,
                parser, decodingExecutor, priorityProvider);
        download(taggedURL, executableClient, exec, downloadExecutor);
    }

    private static <T, S> void download(TaggedURL<T> url,
                                        ImageDownloadExecutableClient<T, S> executableClient,
                                        ProcessExecutable<DecodedImage<S>> exec,
                                        Executor downloadExecutor) {
        // The client receives the URL's tag rather than the TaggedURL, so a client typed on T sees
        // a value of the same kind as on the plain-input path.
        executableClient.doWithExecutable(url.getTag(), exec);

        // If the client call throws, this line is not reached and nothing is submitted.
        downloadExecutor.execute(exec);
    }

    /**
     * Plain-input counterpart of the helper above: the input itself, rather than a tag taken from
     * it, is handed to the client before submission.
     */
    private static <T, S> void download(T input,
                                        ImageDownloadExecutableClient<T, S> executableClient,
                                        ProcessExecutable<DecodedImage<S>> exec,
                                        Executor downloadExecutor) {
        executableClient.doWithExecutable(input, exec);
        downloadExecutor.execute(exec);
    }
}
