/*
 * Checks that NoServerTagParserSingleImageDownloader submits a tag's download at the priority that
 * the caller's ContinuationPriorityProvider gives for that tag. A recording executor captures each
 * ProcessExecutable the downloader submits. The test reads the priority from the first one.
 */
package com.quatetix.mscope.imaging.idd.single;

import static org.junit.Assert.assertEquals;

import com.quatetix.mscope.common.execution.Executable;
import com.quatetix.mscope.common.execution.FailureHandler;
import com.quatetix.mscope.common.execution.NoInputProcess;
import com.quatetix.mscope.common.execution.Process;
import com.quatetix.mscope.common.execution.ProcessExecutable;
import com.quatetix.mscope.common.execution.continuation.ContinuationPriorityProvider;
import com.quatetix.mscope.common.execution.executor.Executor;
import com.quatetix.mscope.imaging.download.SimpleTaggedURL;
import com.quatetix.mscope.imaging.idd.support.RawImage;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ParserSingleImageDownloaderTest {

    /** The download of a tag runs at the priority that the caller's provider gives that tag. */
    @Test
    public void downloadRunsAtTheProvidersPriority() throws Exception {
        final List<ProcessExecutable> submitted = new ArrayList<ProcessExecutable>();
        // Only the ProcessExecutable overload records anything, and it never runs the work. The
        // other overloads drop their input, so only a download submitted as a ProcessExecutable is
        // seen.
        Executor downloadExecutor = new Executor() {
            public void execute(ProcessExecutable processExecutable) { submitted.add(processExecutable); }
            public <R> void execute(NoInputProcess<R> process) {}
            public <I, R> void execute(Process<I, R> process, I input) {}
            public void execute(Runnable runnable) {}
        };
        final URL base = new URL("http://127.0.0.1/thumbnail");
        // Every tag maps to a SimpleTaggedURL on the same fixed base URL, with no failure
        // handling. The recording executor is passed first and Executor.NO_EXECUTOR second.
        NoServerTagParserSingleImageDownloader<String> downloader = new NoServerTagParserSingleImageDownloader<String>(
                tag -> new SimpleTaggedURL<String>(tag, base), FailureHandler.NO_FAILURE_HANDLER,
                downloadExecutor, Executor.NO_EXECUTOR);
        downloader.downloadUntagged("shown", result -> {}, new ContinuationPriorityProvider<String, RawImage<String>>() {
            public Executable.Priority getPriority(String input) {
                // HIGH_PRIORITY is returned only for the requested tag, so a HIGH result below can
                // only come from asking the provider about that tag.
                return "shown".equals(input) ? Executable.Priority.HIGH_PRIORITY : Executable.Priority.LOW_PRIORITY;
            }

            public Executable.Priority getContinuationPriority(RawImage<String> intermediateResult) {
                return Executable.Priority.HIGH_PRIORITY;
            }
        });
        // If nothing was submitted to the recording executor, get(0) throws
        // IndexOutOfBoundsException instead of failing the assertion.
        assertEquals(Executable.Priority.HIGH_PRIORITY, submitted.get(0).getPriority());
    }
}
