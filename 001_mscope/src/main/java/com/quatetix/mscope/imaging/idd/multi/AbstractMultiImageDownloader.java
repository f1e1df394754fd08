/*
 * Fans a batch of server tags out to one download per tag. The handler-based download wraps the
 * result and failure handlers in one executable client. The client-based download then passes that
 * same client to the subclass hook for each tag, in iteration order.
 */
package com.quatetix.mscope.imaging.idd.multi;

import com.quatetix.mscope.common.execution.FailureHandler;
import com.quatetix.mscope.common.execution.ResultHandler;
import com.quatetix.mscope.imaging.idd.TaggedImage;
import com.quatetix.mscope.imaging.idd.support.ImageDownloadExecutableClient;
import com.quatetix.mscope.imaging.idd.support.ResultHandlerImageDownloadExecutableClient;

abstract class AbstractMultiImageDownloader<T, S> implements MultiImageDownloader<T, S> {

    @Override
    public void download(Iterable<T> tags, ResultHandler<TaggedImage<S>> resultHandler, FailureHandler failureHandler) {
        ImageDownloadExecutableClient<T, S> executableClient = new ResultHandlerImageDownloadExecutableClient<T, S>(
                resultHandler, failureHandler);
        download(tags, executableClient);
    }

    @Override
    public void download(Iterable<T> tags, ImageDownloadExecutableClient<T, S> executableClient) {
        for (T tag : tags) {
            _download(tag, executableClient);
        }
    }

    /**
     * The only step a subclass supplies. An empty iterable never reaches it, so no download
     * starts.
     */
    protected abstract void _download(T tag, ImageDownloadExecutableClient<T, S> executableClient);
}
