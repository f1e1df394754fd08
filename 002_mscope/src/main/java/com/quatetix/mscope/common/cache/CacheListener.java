package com.quatetix.mscope.common.cache;

/**
 * Called synchronously, on the thread that queried or changed the cache.
 */
public interface CacheListener<K> {

    /**
     * When called for {@link CacheEvent.EVENT_TYPE#ADD} events, the
     * corresponding values have either been added to the cache or updated. When
     * called for {@link CacheEvent.EVENT_TYPE#REMOVE}, the key/value pair is
     * permanently removed from the cache.
     * 
     * @param event
     */
    public abstract void cacheChange(CacheEvent<? extends K> event);

}
