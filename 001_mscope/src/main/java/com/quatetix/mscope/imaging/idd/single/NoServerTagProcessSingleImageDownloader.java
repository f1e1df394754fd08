/*
 * Process-based single-image downloader for tags that act as both server and client tag. It adds
 * download overloads that need only a default image, and in them the requested tag doubles as the
 * box's default tag.
 */
package com.quatetix.mscope.imaging.idd.single;

import com.quatetix.mscope.common.execution.FailureHandler;
import com.quatetix.mscope.common.execution.executor.Executor;
import com.quatetix.mscope.emapiclient.imagebox.TaggedImageBox;
import com.quatetix.mscope.imaging.idd.support.RawImage;

import java.awt.image.BufferedImage;

public class NoServerTagProcessSingleImageDownloader<T> extends ProcessSingleImageDownloader<T, T>
        implements NoServerTagSingleImageDownloader<T> {

    /**
     * The process maps a tag straight to a raw image, so no URL provider or parser is needed.
     */
    public NoServerTagProcessSingleImageDownloader(com.quatetix.mscope.common.execution.Process<T, RawImage<T>> downloadProcess,
                                                   FailureHandler failureHandler,
                                                   Executor downloadExecutor,
                                                   Executor decodingExecutor) {
        super(downloadProcess, failureHandler, downloadExecutor,
                decodingExecutor);
    }

    public TaggedImageBox<T> download(T tag, BufferedImage defaultImage) {
        // The tag is given twice: once as the input to download and once as the default tag for
        // the box.
        return super.download(tag, defaultImage, tag, FailureHandler.NO_FAILURE_HANDLER);
    }

    public TaggedImageBox<T> download(T tag, BufferedImage defaultImage,
                                      FailureHandler instanceFailureHandler) {
        return super.download(tag, defaultImage, tag, instanceFailureHandler);
    }
}
