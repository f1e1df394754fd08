/*
 * Assembles a thumbnail cache from a map-backed store, an eviction algorithm that protects visible
 * thumbnails, and a controller that downloads missing visible thumbnails into the cache. Every
 * object created per build is gathered in one DestroyableSupport that the cache owns, so
 * destroying the returned cache tears down the backend store and the controller together.
 */
package com.quatetix.mscope.viewer.component.mediaset.thumbnailcache;

import com.quatetix.mscope.common.DestroyableSupport;
import com.quatetix.mscope.common.cache.backend.SimpleMapCache;
import com.quatetix.mscope.common.cache.base.LockingCache;
import com.quatetix.mscope.common.cache.eviction.CacheEvictionAlgorithm;
import com.quatetix.mscope.common.execution.FailureHandler;
import com.quatetix.mscope.common.execution.executor.Executor;
import com.quatetix.mscope.common.media.identifier.GlobalMediaIdentifier;
import com.quatetix.mscope.common.provider.ObservableIterableProvider;
import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.common.resources.space.SpaceResourceManager;
import com.quatetix.mscope.common.resources.space.memory.MemoryManager;
import com.quatetix.mscope.commonviewer.common.context.application.impl.mediaset.ViewerMediaSet;

public class ThumbnailCacheBuilder {

  private final SpaceResourceManager spaceResourceManager;
  private final Provider<ViewerMediaSet> mediaInfoProvider;

  public ThumbnailCacheBuilder(Provider<ViewerMediaSet> mediaInfoProvider) {
    // Defaults space accounting to the process-wide MemoryManager instance.
    this(MemoryManager.getInstance(), mediaInfoProvider);
  }

  public ThumbnailCacheBuilder(SpaceResourceManager spaceResourceManager, 
      Provider<ViewerMediaSet> mediaInfoProvider) {
    this.spaceResourceManager = spaceResourceManager;
    this.mediaInfoProvider = mediaInfoProvider;
  }

  public ThumbnailCache build(int thumbnailSize,
      ObservableIterableProvider<GlobalMediaIdentifier> visibilityModel, FailureHandler failureHandler,
      Executor downloadExecutor, Executor workhorseExecutor) {
    // Collects per-build destroyables; registering the controller after ds is passed to the cache
    // still works because the cache keeps this same object.
    DestroyableSupport ds = new DestroyableSupport();

    LockingCache<GlobalMediaIdentifier, Thumbnail> backendCache = ds
        .d(new SimpleMapCache<GlobalMediaIdentifier, Thumbnail>());
    CacheEvictionAlgorithm<GlobalMediaIdentifier> cacheEvictionAlgorithm = new SimpleThumbnailCacheEvictionAlgorithm(
        visibilityModel);
    ThumbnailCacheImpl cache = new ThumbnailCacheImpl(backendCache, spaceResourceManager, cacheEvictionAlgorithm, ds);

    // Created last because its constructor starts downloading into the cache at once; the same
    // visibility model drives both the eviction guard and this controller.
    ds.d(new VisibleThumbnailFetchingController(thumbnailSize, visibilityModel,
        mediaInfoProvider, cache, failureHandler, downloadExecutor, workhorseExecutor));

    return cache;
  }
}
