/*
 * Downloads each tag through an incremental reader instead of a URL provider. The raw tag itself,
 * not a resolved URL, goes to ImageDownloadSupport together with the reader and both executors. No
 * priority provider is involved.
 */
package com.quatetix.mscope.imaging.idd.multi;

import com.quatetix.mscope.common.execution.executor.Executor;
import com.quatetix.mscope.imaging.download.incremental.IncrementalReader;
import com.quatetix.mscope.imaging.idd.support.ImageDownloadExecutableClient;
import com.quatetix.mscope.imaging.idd.support.RawImage;
import com.quatetix.mscope.imaging.idd.support.download.ImageDownloadSupport;

public class ReaderIncrementalMultiImageDownloader<T, S> extends AbstractMultiImageDownloader<T, S> {

    private final Executor downloadExecutor;
    private final Executor decodingExecutor;
    private final IncrementalReader<T, RawImage<S>> reader;

    public ReaderIncrementalMultiImageDownloader(
            IncrementalReader<T, RawImage<S>> reader,
            Executor downloadExecutor,
            Executor decodingExecutor) {
        this.reader = reader;
        this.decodingExecutor = decodingExecutor;
        this.downloadExecutor = downloadExecutor;
    }

    protected void _download(T tag, ImageDownloadExecutableClient<T, S> executableClient) {
        // There is no null check as in the URL-based downloaders, so each tag in the batch starts
        // a download.
        ImageDownloadSupport.download(tag, executableClient, reader, downloadExecutor, decodingExecutor);
    }
}
