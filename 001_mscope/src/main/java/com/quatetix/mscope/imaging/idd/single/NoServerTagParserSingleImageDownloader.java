/*
 * Parser-based single-image downloader for tags that act as both server and client tag. It
 * supplies a SimpleExhaustiveImageDownloadParser and adds download overloads that need only a
 * default image. In those overloads the requested tag is reused as the box's default tag.
 */
package com.quatetix.mscope.imaging.idd.single;

import com.quatetix.mscope.common.execution.FailureHandler;
import com.quatetix.mscope.common.execution.executor.Executor;
import com.quatetix.mscope.emapiclient.imagebox.TaggedImageBox;
import com.quatetix.mscope.imaging.download.TaggedURLProvider;
import com.quatetix.mscope.imaging.idd.support.SimpleExhaustiveImageDownloadParser;

import java.awt.image.BufferedImage;

public class NoServerTagParserSingleImageDownloader<T> extends ParserSingleImageDownloader<T, T>
                                                       implements NoServerTagSingleImageDownloader<T> {

    public NoServerTagParserSingleImageDownloader(TaggedURLProvider<T> taggedURLProvider,
                                                  FailureHandler failureHandler,
                                                  Executor downloadExecutor,
                                                  Executor decodingExecutor) {
        super(taggedURLProvider, new SimpleExhaustiveImageDownloadParser<T>(),
                failureHandler, downloadExecutor, decodingExecutor);
    }

    public TaggedImageBox<T> download(T tag, BufferedImage defaultImage) {
        // The requested tag is passed as the default tag. With no per-call handler,
        // NO_FAILURE_HANDLER is used, while the constructor's failure handler still goes to each
        // request's client.
        return super.download(tag, defaultImage, tag, FailureHandler.NO_FAILURE_HANDLER);
    }

    public TaggedImageBox<T> download(T tag, BufferedImage defaultImage,
                                      FailureHandler instanceFailureHandler) {
        // Same as the overload above, but with the caller's per-call failure handler in place of
        // NO_FAILURE_HANDLER.
        return super.download(tag, defaultImage, tag, instanceFailureHandler);
    }
}
