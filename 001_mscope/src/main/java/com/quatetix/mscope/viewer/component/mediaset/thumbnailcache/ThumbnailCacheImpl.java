/*
 * Resource-managed thumbnail cache that exposes a ThumbnailSource view over the inherited cache
 * and bridges source observers to cache listeners. Each ThumbnailSourceObserver is wrapped in a
 * CacheObserver that forwards every cache event, and the map keeps that wrapper so it can be
 * unregistered later. Destroying the cache also destroys everything the builder bundled with it.
 */
package com.quatetix.mscope.viewer.component.mediaset.thumbnailcache;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.cache.CacheEvent;
import com.quatetix.mscope.common.cache.CacheListener;
import com.quatetix.mscope.common.cache.base.LockingCache;
import com.quatetix.mscope.common.cache.eviction.CacheEvictionAlgorithm;
import com.quatetix.mscope.common.cache.managed.ResourceManagedCache;
import com.quatetix.mscope.common.media.identifier.GlobalMediaIdentifier;
import com.quatetix.mscope.common.resources.space.SpacePurgeablesManager;

import java.util.HashMap;
import java.util.Map;

/**
 * {@link ThumbnailCache} implementation whose space usage is managed by a
 * {@link SpacePurgeablesManager}.
 */
class ThumbnailCacheImpl extends ResourceManagedCache<GlobalMediaIdentifier, Thumbnail>
    implements ThumbnailCache, Destroyable {

  /**
   * Keyed by the caller's observer, so removal finds the exact wrapper that was added as a cache
   * listener.
   */
  private final Map<ThumbnailSourceObserver, CacheObserver> cacheObservers
      = new HashMap<>();

  /**
   * Destroyable created at the time ThumbnailCache has been built
   */
  private final Destroyable builderDestroyable;

  ThumbnailCacheImpl(LockingCache<GlobalMediaIdentifier, Thumbnail> delegate,
      SpacePurgeablesManager purgeablesManager,
      CacheEvictionAlgorithm<GlobalMediaIdentifier> thumbnailReferenceCacheEvictionAlgorithm,
      Destroyable builderDestroyable) {
    super(delegate, purgeablesManager, thumbnailReferenceCacheEvictionAlgorithm);
    this.builderDestroyable = builderDestroyable;
  }

  @Override
  public void destroy() {
    try {
      // Observers are forgotten and builder-owned parts destroyed first; the finally block makes
      // sure the inherited cache is destroyed even if that throws.
      cacheObservers.clear();
      builderDestroyable.destroy();
    } finally {
      super.destroy();
    }
  }

  @Override
  public boolean hasThumbnail(GlobalMediaIdentifier mediaIdentifier) {
    return containsKey(mediaIdentifier);
  }

  @Override
  public Thumbnail getThumbnail(GlobalMediaIdentifier mediaIdentifier) {
    return get(mediaIdentifier);
  }

  @Override
  public long getPreferredReductionTarget(long minimalReductionTarget) {
    // Ignores the minimum and asks to release the whole current usage: a minimum of 1000 with
    // 50000 in use yields 50000.
    return getSpaceUsageApproximation();
  }

  @Override
  public void addSourceObserver(ThumbnailSourceObserver observer) {
    CacheObserver cacheObserver = new CacheObserver(observer);
    cacheObservers.put(observer, cacheObserver);
    addCacheListener(cacheObserver);
  }

  @Override
  public void deleteSourceObserver(ThumbnailSourceObserver observer) {
    CacheObserver cacheObserver = cacheObservers.remove(observer);
    removeCacheListener(cacheObserver);
  }

  @Override
  public Thumbnail put(GlobalMediaIdentifier key, Thumbnail value) {
    return super.put(key, value);
  }

  private static class CacheObserver implements CacheListener<GlobalMediaIdentifier> {

    private ThumbnailSourceObserver observer;

    public CacheObserver(ThumbnailSourceObserver observer) {
      this.observer = observer;
    }

    @Override
    public void cacheChange(CacheEvent<? extends GlobalMediaIdentifier> event) {
      // The cast narrows the wildcard event type to the form the observer interface accepts.
      observer.thumbnailSourceUpdate((CacheEvent<GlobalMediaIdentifier>) event);
    }
  }
}
