package com.quatetix.mscope.viewer.component.mediaset.thumbnailcache;

import com.quatetix.mscope.common.cache.CacheEvent;
import com.quatetix.mscope.common.media.identifier.GlobalMediaIdentifier;

/**
 * Interface describing thumbnail source change observer which is notified upon any modification in
 * ThumbnailSource.
 */
public interface ThumbnailSourceObserver {

  /**
   * Called with every cache event of the source this observer was added to.
   */
  void thumbnailSourceUpdate(CacheEvent<GlobalMediaIdentifier> event);
}
