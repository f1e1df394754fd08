package com.quatetix.mscope.common.cache;

import java.util.Set;

public interface CacheEvent<K> {

    public abstract EVENT_TYPE getType();

    public abstract Object getSource();

    public abstract Set<? extends K> getKeys();

    /**
     * Summed approximate space of the affected values. SimpleMapCache reports 0 for misses and for
     * removals of absent keys.
     */
    public abstract long getTotalAffectedSpace();

    public static enum EVENT_TYPE {
        /**
         * Values added to cache.
         */
        ADD,
        /**
         * Values removed from cache.
         */
        REMOVE,
        /**
         * Attempted to retrieve non-cached values.
         */
        MISS,
        /**
         * Cache destroyed.
         */
        DESTROY
    }
}
