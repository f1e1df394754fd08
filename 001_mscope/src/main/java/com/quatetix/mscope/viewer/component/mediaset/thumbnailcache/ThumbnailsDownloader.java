package com.quatetix.mscope.viewer.component.mediaset.thumbnailcache;

import com.quatetix.mscope.common.execution.FailureHandler;
import com.quatetix.mscope.common.execution.ResultHandler;
import com.quatetix.mscope.common.execution.continuation.ContinuationPriorityProvider;
import com.quatetix.mscope.common.execution.executor.Executor;
import com.quatetix.mscope.common.media.identifier.GlobalMediaIdentifier;
import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.commonviewer.common.context.application.impl.mediaset.ViewerMediaSet;
import com.quatetix.mscope.imaging.download.TaggedURL;
import com.quatetix.mscope.imaging.idd.TaggedImage;
import com.quatetix.mscope.imaging.idd.multi.NoServerTagExhaustiveMultiImageDownloader;
import com.quatetix.mscope.imaging.idd.support.RawImage;

/**
 * Downloader of thumbnails.
 */
class ThumbnailsDownloader extends
    NoServerTagExhaustiveMultiImageDownloader<GlobalMediaIdentifier> {

  private final ResultHandler<TaggedImage<GlobalMediaIdentifier>> resultHandler;
  private final FailureHandler failureHandler;

  /**
   * Instantiates a new Thumbnails downloader.
   *
   * @param thumbnailSize thumbnail image size - all thumbnails are square
   * @param cache thumbnail cache storing fetched thumbnails
   * @param mediaProvider mediaset provider for information needed for thumbnail's url formation
   * @param priorityProvider provider of priorities of download
   * @param failureHandler handler of failures during downloading
   * @param downloadExecutor download executor
   * @param decodeExecutor decode executor
   */
  ThumbnailsDownloader(int thumbnailSize, ThumbnailCache cache,
      Provider<ViewerMediaSet> mediaProvider,
      ContinuationPriorityProvider<TaggedURL<GlobalMediaIdentifier>, RawImage<GlobalMediaIdentifier>> priorityProvider,
      FailureHandler failureHandler, Executor downloadExecutor, Executor decodeExecutor) {
    // The same thumbnailSize sets the URL size parameter and the placeholder size, so placeholders
    // match downloaded thumbnails.
    super(new ThumbnailTaggedURLProvider(thumbnailSize, mediaProvider),
        priorityProvider,
        downloadExecutor, decodeExecutor);
    this.failureHandler = failureHandler;
    this.resultHandler = new ThumbnailResultHandler(cache, thumbnailSize);
  }

  /**
   * Initializes download of thumbnails for specified <tt>Iterable</tt> of mediaset tags.
   *
   * @param tags mediaset identifiers of thumbnails to be downloaded
   */
  public void download(Iterable<GlobalMediaIdentifier> tags) {
    // Every tag in a call shares the same result and failure handlers. Whether queued work still
    // runs is decided by the priority provider given at construction.
    super.download(tags, resultHandler, failureHandler);
  }
}
