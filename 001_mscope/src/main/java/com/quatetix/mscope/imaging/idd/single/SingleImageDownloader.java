package com.quatetix.mscope.imaging.idd.single;

import com.quatetix.mscope.common.execution.FailureHandler;
import com.quatetix.mscope.common.execution.ResultHandler;
import com.quatetix.mscope.common.execution.continuation.ContinuationPriorityProvider;
import com.quatetix.mscope.emapiclient.imagebox.SettableTaggedImageBox;
import com.quatetix.mscope.emapiclient.imagebox.TaggedImageBox;
import com.quatetix.mscope.imaging.idd.TaggedImage;
import com.quatetix.mscope.imaging.idd.support.RawImage;

import java.awt.image.BufferedImage;

/**
 * Asynchronously downloads and decodes a single image.
 *
 * @param <T>
 *            the URL and/or input tag type
 * @param <S>
 *            the image tag type
 */
public interface SingleImageDownloader<T, S>
{
    /**
     * Starts the downloading of the given downloadable image without a tag and handles the result.
     *
     * @param input
     *            the downloadable image
     * @param resultHandler
     *            the result handler
     * @param priorityProvider
     *            the continuation priority provider
     */
    public void downloadUntagged(T input, ResultHandler<BufferedImage> resultHandler,
            ContinuationPriorityProvider<T, RawImage<S>> priorityProvider);

    /**
     * Starts the downloading of the given downloadable image without a tag and handles the result.
     *
     * @param input
     *            the downloadable image
     * @param resultHandler
     *            the result handler
     * @param priorityProvider
     *            the continuation priority provider
     * @param failureHandler
     *            the failure handler
     */
    public void downloadUntagged(T input, ResultHandler<BufferedImage> resultHandler,
            ContinuationPriorityProvider<T, RawImage<S>> priorityProvider,
            FailureHandler failureHandler);

    /**
     * Starts the downloading of the given downloadable image without a tag and handles the result.
     *
     * @param input
     *            the downloadable image
     * @param resultHandler
     *            the result handler
     * @param failureHandler
     *            the failure handler
     */
    public void downloadUntagged(T input, ResultHandler<BufferedImage> resultHandler,
            FailureHandler failureHandler);

    /**
     * Starts the downloading of the given downloadable image and handles the result.
     *
     * @param input
     *            the downloadable image
     * @param resultHandler
     *            the result handler
     */
    public void downloadTagged(T input, ResultHandler<TaggedImage<S>> resultHandler);

    /**
     * Starts the downloading of the given downloadable image and handles the result.
     *
     * @param input
     *            the downloadable image
     * @param resultHandler
     *            the result handler
     * @param failureHandler
     *            the failure handler
     */

    public void downloadTagged(T input, ResultHandler<TaggedImage<S>> resultHandler,
            FailureHandler failureHandler);

    /**
     * Starts the downloading of the given downloadable image and sets the resulting image into the
     * given {@link SettableTaggedImageBox}.
     *
     * @param input
     *            the downloadable image
     * @param imageBox
     *            the image box
     */
    public void downloadTagged(T input, SettableTaggedImageBox<S> imageBox);

    /**
     * Starts the downloading of the given downloadable image and sets the resulting image into the
     * given {@link SettableTaggedImageBox}.
     *
     * @param input
     *            the downloadable image
     * @param imageBox
     *            the image box
     * @param failureHandler
     *            the failure handler
     */
    public void downloadTagged(T input, SettableTaggedImageBox<S> imageBox,
            FailureHandler failureHandler);

    /**
     * Starts the download of the item at the given downloadable image.
     *
     * @param input
     *            the downloadable image
     * @param tag
     *            the image tag
     * @return the image box where the result will be set
     */
    public TaggedImageBox<S> download(T input, S tag);

    /**
     * Starts the download of the item at the given downloadable image.
     *
     * @param input
     *            the downloadable image
     * @param tag
     *            the image tag
     * @param failureHandler
     *            the failure handler
     * @return the image box where the result will be set
     */
    public TaggedImageBox<S> download(T input, S tag, FailureHandler failureHandler);

    /**
     * Sets the part of the image in the given downloadable image and starts download of the
     * remaining parts of the image.
     *
     * @param input
     *            the downloadable image
     * @param image
     *            the currently downloaded part of the image
     * @param tag
     *            the image tag
     * @return the image box where the result will be set
     */
    public TaggedImageBox<S> download(T input, BufferedImage image, S tag);

    /**
     * Sets the part of the image in the given downloadable image and starts download of the
     * remaining parts of the image.
     *
     * @param input
     *            the downloadable image
     * @param image
     *            the currently downloaded part of the image
     * @param tag
     *            the image tag
     * @param failureHandler
     *            the failure handler
     * @return the image box where the result will be set
     */
    public TaggedImageBox<S> download(T input, BufferedImage image, S tag,
            FailureHandler failureHandler);

}
