/*
 * Implements the convenience entry points of a single-image downloader on top of two subclass
 * hooks, one with a priority provider and one without. Untagged requests wrap the caller's image
 * handler so that only the image is passed on. Box-based requests adapt a settable image box into
 * a result handler. The download methods that return a box create it with defaults, start the
 * download and then return the box. Overloads without a failure handler pass
 * FailureHandler.NO_FAILURE_HANDLER as the per-call handler.
 */
package com.quatetix.mscope.imaging.idd.single;

import com.quatetix.mscope.common.execution.FailureHandler;
import com.quatetix.mscope.common.execution.ResultHandler;
import com.quatetix.mscope.common.execution.continuation.ContinuationPriorityProvider;
import com.quatetix.mscope.emapiclient.imagebox.SettableTaggedImageBox;
import com.quatetix.mscope.emapiclient.imagebox.SimpleTaggedImageBox;
import com.quatetix.mscope.emapiclient.imagebox.SimpleTaggedImageBoxWithDefault;
import com.quatetix.mscope.emapiclient.imagebox.TaggedImageBox;
import com.quatetix.mscope.imaging.idd.TaggedImage;
import com.quatetix.mscope.imaging.idd.support.ImageBoxResultHandler;
import com.quatetix.mscope.imaging.idd.support.RawImage;

import java.awt.image.BufferedImage;

abstract class AbstractSingleImageDownloader<T, S> implements SingleImageDownloader<T, S> {

    @Override
    public void downloadUntagged(T tag, ResultHandler<BufferedImage> resultHandler,
            ContinuationPriorityProvider<T, RawImage<S>> priorityProvider) {
        // The caller's handler receives only the image, or null when the tagged result is null.
        _download(tag, new ResultHandlerWrapper(resultHandler), FailureHandler.NO_FAILURE_HANDLER, priorityProvider);
    }

    @Override
    public void downloadUntagged(T tag, ResultHandler<BufferedImage> resultHandler,
            ContinuationPriorityProvider<T, RawImage<S>> priorityProvider,
            FailureHandler instanceFailureHandler) {
        _download(tag, new ResultHandlerWrapper(resultHandler), instanceFailureHandler, priorityProvider);
    }

    @Override
    public void downloadUntagged(T tag, ResultHandler<BufferedImage> resultHandler,
            FailureHandler instanceFailureHandler) {
        // This overload has no priority provider, so it goes to the hook without one.
        _download(tag, new ResultHandlerWrapper(resultHandler), instanceFailureHandler);
    }

    @Override
    public void downloadTagged(T tag, ResultHandler<TaggedImage<S>> resultHandler) {
        _download(tag, resultHandler, FailureHandler.NO_FAILURE_HANDLER);
    }

    @Override
    public void downloadTagged(T tag, ResultHandler<TaggedImage<S>> resultHandler,
            FailureHandler instanceFailureHandler) {
        _download(tag, resultHandler, instanceFailureHandler);
    }

    @Override
    public void downloadTagged(T tag, SettableTaggedImageBox<S> imageBox) {
        downloadTagged(tag, imageBox, FailureHandler.NO_FAILURE_HANDLER);
    }

    @Override
    public void downloadTagged(T tag, SettableTaggedImageBox<S> imageBox, FailureHandler instanceFailureHandler) {
        // Adapting the box into a result handler lets one hook serve both handlers and boxes.
        ResultHandler<TaggedImage<S>> resultHandler = new ImageBoxResultHandler<S>(imageBox);
        _download(tag, resultHandler, instanceFailureHandler);
    }

    @Override
    public TaggedImageBox<S> download(T tag, S defaultTag) {
        return download(tag, defaultTag, FailureHandler.NO_FAILURE_HANDLER);
    }

    @Override
    public TaggedImageBox<S> download(T tag, S defaultTag, FailureHandler instanceFailureHandler) {
        // The box is built with the default tag before the download starts, so it can be returned
        // even when no result is ever delivered.
        SettableTaggedImageBox<S> imageBox = new SimpleTaggedImageBox<S>(defaultTag);
        downloadTagged(tag, imageBox, instanceFailureHandler);
        // The box is returned right after the download is started, not after a result arrives.
        return imageBox;
    }

    @Override
    public TaggedImageBox<S> download(T tag, BufferedImage defaultImage, S defaultTag) {
        return download(tag, defaultImage, defaultTag, FailureHandler.NO_FAILURE_HANDLER);
    }

    @Override
    public TaggedImageBox<S> download(T tag, BufferedImage defaultImage, S defaultTag,
                                      FailureHandler instanceFailureHandler) {
        // Same as the tag-only variant, except the box also carries a default image.
        SettableTaggedImageBox<S> imageBox = new SimpleTaggedImageBoxWithDefault<S>(defaultImage, defaultTag);
        downloadTagged(tag, imageBox, instanceFailureHandler);
        return imageBox;
    }

    /**
     * The failureHandler here is the per-call handler, which is NO_FAILURE_HANDLER when the caller
     * gave none.
     */
    protected abstract void _download(T tag,
                                      ResultHandler<TaggedImage<S>> resultHandler,
                                      FailureHandler failureHandler);

    /**
     * Reached only through the untagged overload that takes a priority provider; the provider
     * ranks tags of type T.
     */
    protected abstract void _download(T tag,
                                      ResultHandler<TaggedImage<S>> resultHandler,
                                      FailureHandler failureHandler,
                                      ContinuationPriorityProvider<T, RawImage<S>> priorityProvider);

    /**
     * Adapts a handler of plain images to the tagged-result handler that the hooks expect, and
     * discards the tag.
     */
    protected static class ResultHandlerWrapper<S> implements ResultHandler<TaggedImage<S>> {

        private final ResultHandler<BufferedImage> resultHandler;

        public ResultHandlerWrapper(ResultHandler<BufferedImage> resultHandler) {
            this.resultHandler = resultHandler;
        }

        @Override
        public void handleResult(TaggedImage<S> result) {
            // A null result is forwarded as a null image rather than dereferenced. A result whose
            // image is not yet available also yields null.
            resultHandler.handleResult((result != null) ? result.getImage() : null);
        }
    }
}
