/*
 * Keeps the cache filled with the thumbnails the visibility model currently lists. On construction
 * and on each visibility change it collects visible identifiers without a cached thumbnail and
 * hands them to a ThumbnailsDownloader. A priority provider marks work obsolete for identifiers
 * already cached, and for downloads of identifiers no longer visible. The controller registers
 * itself as an observer while being constructed and detaches in destroy.
 */
package com.quatetix.mscope.viewer.component.mediaset.thumbnailcache;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.execution.Executable;
import com.quatetix.mscope.common.execution.FailureHandler;
import com.quatetix.mscope.common.execution.continuation.ContinuationPriorityProvider;
import com.quatetix.mscope.common.execution.executor.Executor;
import com.quatetix.mscope.common.media.identifier.GlobalMediaIdentifier;
import com.quatetix.mscope.common.provider.ObservableIterableProvider;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.common.provider.ProviderObserver;
import com.quatetix.mscope.commonviewer.common.context.application.impl.mediaset.ViewerMediaSet;
import com.quatetix.mscope.imaging.download.TaggedURL;
import com.quatetix.mscope.imaging.idd.support.RawImage;

import java.util.LinkedList;
import java.util.List;

/**
 * Controller that keeps fetching missing visible thumbnails. Additionally missing visible
 * thumbnails are always associated with {@link Executable.Priority#DEFAULT_PRIORITY}.
 */
class VisibleThumbnailFetchingController implements
    ProviderObserver<Iterable<GlobalMediaIdentifier>>, Destroyable {

  private final ObservableIterableProvider<GlobalMediaIdentifier> visibleThumbnailsProvider;
  private final ThumbnailsDownloader thumbnailDownloader;
  private final ThumbnailCache cache;

  VisibleThumbnailFetchingController(int thumbnailSize,
      ObservableIterableProvider<GlobalMediaIdentifier> visibleThumbnailsProvider,
      Provider<ViewerMediaSet> mediaProvider, ThumbnailCache cache,
      FailureHandler failureHandler, Executor downloadExecutor, Executor workExecutor) {

    this.visibleThumbnailsProvider = visibleThumbnailsProvider;
    this.cache = cache;

    // Download step: DEFAULT only while the identifier is both uncached and still visible. Decode
    // continuation: passes true, so visibility is not rechecked and downloaded data is decoded
    // whenever the thumbnail is still missing. An item scrolled off screen before its download is
    // OBSOLETE, but one scrolled off after download still decodes.
    ContinuationPriorityProvider<TaggedURL<GlobalMediaIdentifier>, RawImage<GlobalMediaIdentifier>> priorityProvider
        = new ContinuationPriorityProvider<TaggedURL<GlobalMediaIdentifier>, RawImage<GlobalMediaIdentifier>>() {

      @Override
      public Executable.Priority getPriority(TaggedURL<GlobalMediaIdentifier> input) {
        GlobalMediaIdentifier globalMediaIdentifier = input.getTag();
        return getPriority(globalMediaIdentifier, isThumbnailVisible(globalMediaIdentifier));
      }

      @Override
      public Executable.Priority getContinuationPriority(RawImage<GlobalMediaIdentifier> input) {
        return getPriority(input.getTag(), true);
      }

      private Executable.Priority getPriority(GlobalMediaIdentifier globalMediaIdentifier, boolean condition) {
        // Checks the cache at call time, so an item cached after being queued becomes obsolete.
        boolean missing = !cache.containsKey(globalMediaIdentifier);
        return missing && condition ? Executable.Priority.DEFAULT_PRIORITY : Executable.Priority.OBSOLETE;
      }
    };

    this.thumbnailDownloader = new ThumbnailsDownloader(thumbnailSize, cache,
        mediaProvider, priorityProvider, failureHandler, downloadExecutor, workExecutor);

    // Registered before the first fetch so visibility changes after construction also trigger
    // fetching.
    visibleThumbnailsProvider.addObserver(this);

    downloadMissingVisibleThumbnails();
  }

  @Override
  public void observableUpdate(ObservableProvider<Iterable<GlobalMediaIdentifier>> observable,
      Iterable<GlobalMediaIdentifier> parameter) {
    // The passed value is ignored; the provider is re-read.
    downloadMissingVisibleThumbnails();
  }

  private void downloadMissingVisibleThumbnails() {
    List<GlobalMediaIdentifier> missingThumbnails = new LinkedList<>();
    for (GlobalMediaIdentifier globalMediaIdentifier : visibleThumbnailsProvider.getValue()) {
      if (!cache.hasThumbnail(globalMediaIdentifier)) {
        missingThumbnails.add(globalMediaIdentifier);
      }
    }
    // Skips the downloader when every visible thumbnail is already cached or nothing is visible.
    if (!missingThumbnails.isEmpty()) {
      thumbnailDownloader.download(missingThumbnails);
    }
  }

  @Override
  public void destroy() {
    visibleThumbnailsProvider.removeObserver(this);
  }

  private boolean isThumbnailVisible(GlobalMediaIdentifier globalMediaIdentifier) {
    return visibleThumbnailsProvider.containsElement(globalMediaIdentifier);
  }
}
