/*
 * Single-image downloader keyed by the URL itself. NoTagURLProvider turns each URL into the tagged
 * URL, and the URL also serves as the client tag, so callers supply only failure handling and the
 * two executors.
 */
package com.quatetix.mscope.imaging.idd.single;

import com.quatetix.mscope.common.execution.FailureHandler;
import com.quatetix.mscope.common.execution.executor.Executor;
import com.quatetix.mscope.imaging.idd.support.NoTagURLProvider;

import java.net.URL;

public class NoTagParserSingleImageDownloader
        extends NoServerTagParserSingleImageDownloader<URL> implements NoTagSingleImageDownloader {

    public NoTagParserSingleImageDownloader(FailureHandler failureHandler,
                                            Executor downloadExecutor,
                                            Executor decodingExecutor) {
        // A new NoTagURLProvider is created for each instance; the parser is supplied by the
        // superclass constructor.
        super(new NoTagURLProvider(), failureHandler,
                downloadExecutor, decodingExecutor);
    }
}
