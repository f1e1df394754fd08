/*
 * Carries a cache change notice for JPIP data bins: an event type, the set of affected bin keys
 * and a total space figure. The single-key constructor wraps its key in a new HashSet, so both
 * forms hand callers a set from getKeys.
 */
package com.quatetix.mscope.emapiclient.jpip;

import com.quatetix.mscope.common.cache.CacheEvent;

import java.util.EventObject;
import java.util.HashSet;
import java.util.Set;

public class JpipCacheEvent extends EventObject implements CacheEvent<DataBinKey> {

    private Set<? extends DataBinKey> keys;
    private CacheEvent.EVENT_TYPE type;
    /**
     * Stored as given by the creator and returned unchanged by getTotalAffectedSpace.
     */
    private long space;

    public JpipCacheEvent(Object source, CacheEvent.EVENT_TYPE type, Set<? extends DataBinKey> keys, long space) {
        super(source);
        this.type = type;
        this.keys = keys;
        this.space = space;
    }

    public JpipCacheEvent(Object source, CacheEvent.EVENT_TYPE type, DataBinKey key, long space) {
        super(source);
        this.type = type;
        this.space = space;
        HashSet<DataBinKey> keys = new HashSet<DataBinKey>();
        keys.add(key);
        this.keys = keys;
    }

    @Override
    public CacheEvent.EVENT_TYPE getType() {
        return type;
    }

    @Override
    public Set<? extends DataBinKey> getKeys() {
        return keys;
    }

    @Override
    public String toString() {
        return "JpipCacheEvent{" +
                "type=" + type +
                ", keys=" + keys +
                '}';
    }

    @Override
    public long getTotalAffectedSpace() {
        return space;
    }
}
