package com.quatetix.mscope.imaging.idd.multi;

import com.quatetix.mscope.common.execution.FailureHandler;
import com.quatetix.mscope.common.execution.ResultHandler;
import com.quatetix.mscope.imaging.idd.TaggedImage;
import com.quatetix.mscope.imaging.idd.support.ImageDownloadExecutableClient;

/**
 * An ImageDownloader that can download multiple images with a single method call
 * @param <T> value used by the server to identify the image
 * @param <S> value used by the client to identify the image(most likely the same as T)
 */
public interface MultiImageDownloader<T, S> {
    /**
     * Downloads multiple images
     * @param tags the server tags corresponding to  the images
     * @param resultHandler handled with the results of each image download
     * @param failureHandler handles failures related to this method call
     */
    public void download(Iterable<T> tags,
                         ResultHandler<TaggedImage<S>> resultHandler,
                         FailureHandler failureHandler);

    /**
     * Downloads multiple images
     * @param tags the server tags corresponding to  the images
     * @param executableClient handler that supplies the result handlers for each image
     */
    public void download(Iterable<T> tags, ImageDownloadExecutableClient<T, S> executableClient);
}
