/*
 * Guarded eviction algorithm for the thumbnail cache that refuses to evict any key the visibility
 * model currently lists, so thumbnails on screen stay cached; the guard is built here and passed
 * to the base class.
 */
package com.quatetix.mscope.viewer.component.mediaset.thumbnailcache;

import com.quatetix.mscope.common.cache.eviction.CacheEvictionGuard;
import com.quatetix.mscope.common.cache.eviction.algorithms.GuardedCacheEvictionAlgorithm;
import com.quatetix.mscope.common.media.identifier.GlobalMediaIdentifier;
import com.quatetix.mscope.common.provider.IterableProvider;

class SimpleThumbnailCacheEvictionAlgorithm extends GuardedCacheEvictionAlgorithm<GlobalMediaIdentifier> {

  SimpleThumbnailCacheEvictionAlgorithm(IterableProvider<GlobalMediaIdentifier> visibilityModel) {
    super(new VisibleThumbnailsCacheEvictionGuard(visibilityModel));
  }

  private static class VisibleThumbnailsCacheEvictionGuard
      implements CacheEvictionGuard<GlobalMediaIdentifier> {

    private IterableProvider<GlobalMediaIdentifier> visibilityModel;

    private VisibleThumbnailsCacheEvictionGuard(
        IterableProvider<GlobalMediaIdentifier> visibilityModel) {
      this.visibilityModel = visibilityModel;
    }

    @Override
    public boolean isSafeToEvict(GlobalMediaIdentifier key) {
      // Scans the current visible set on every call, so cost grows with the number of visible
      // items; an empty visible set makes every key evictable.
      for (GlobalMediaIdentifier globalMediaIdentifier : visibilityModel.getValue()) {
        if (key.equals(globalMediaIdentifier)) {
          return false;
        }
      }
      return true;
    }

    @Override
    public void destroy() {
      // Drops the reference to the visibility model so the guard no longer holds it.
      visibilityModel = null;
    }
  }
}
