package com.quatetix.mscope.emapiclient.jpip;

import com.quatetix.mscope.common.media.identifier.MediaReference;

import java.util.HashMap;
import java.util.Map;

/**
 * Reference-counted ImageCache per MediaReference. Each getCache must be paired with exactly one
 * releaseCache.
 */
class CacheMap {

  private Map<MediaReference,ImageCacheRef> cacheMap = new HashMap<MediaReference,ImageCacheRef>();

  public CacheMap() {
  }

  public ImageCache getCache(MediaReference mediaIdentifier) {
    ImageCache cache;
    ImageCacheRef cacheRef = cacheMap.get(mediaIdentifier);

    // If there is a reference in the map, increment the counter
    if (cacheRef != null && cacheRef.getCache() != null) {
      cacheRef.incrementCounter();
      cache = cacheRef.getCache();
      cacheMap.put(mediaIdentifier, cacheRef);
    } else {
      // If there isn't any image cache cached, we create a new one and store it in a new map entry
      cache = new ImageCache();
      ImageCacheRef ref = new ImageCacheRef(cache, 1);
      cacheMap.put(mediaIdentifier, ref);
    }
    return cache;
  }

  public void releaseCache(MediaReference mediaIdentifier) {
    // Must follow a getCache for the same reference; otherwise ref is null.
    ImageCacheRef ref = cacheMap.get(mediaIdentifier);

    // We decrement the object reference counter,
    ref.decrementCounter();

    // Check if the object reference counter has reached zero. If yes, we destroy the
    // cache reference
    if (ref.getCounter() == 0) {
      // The cache is destroyed and the entry removed, so the next getCache builds a fresh one.
      ref.getCache().destroy();
      ref.setCache(null);
      cacheMap.remove(mediaIdentifier);
    }
  }
}
