/*
 * Checks two cache layers over a SimpleMapCache. One test checks that AutoPurgingCache sums the
 * space its values report, follows removals, and passes cache events to listeners added on the
 * wrapper. The other checks that UseTrackingCache offers the least recently used key first for
 * eviction.
 */
package com.quatetix.mscope.common.cache.managed;

import static org.junit.Assert.assertEquals;

import com.quatetix.mscope.common.cache.CacheEvent;
import com.quatetix.mscope.common.cache.CacheListener;
import com.quatetix.mscope.common.cache.CacheValue;
import com.quatetix.mscope.common.cache.backend.SimpleMapCache;
import com.quatetix.mscope.common.cache.base.UseTrackingCache;
import com.quatetix.mscope.common.resources.space.SpaceAutoPurgingObjectsManager;
import com.quatetix.mscope.common.resources.space.SpaceUsageProvidingObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

public class AutoPurgingCacheTest {

    /**
     * A cache value whose reported space is just the number it was built with, so the expected
     * totals can be added up by hand.
     */
    static class Value implements CacheValue {
        private final long space;

        Value(long space) {
            this.space = space;
        }

        @Override
        public long getSpaceUsageApproximation() {
            return space;
        }
    }

    @Test
    public void spaceUsageFollowsTheDelegateAndEventsReachTheWrapperListeners() {
        final List<CacheEvent.EVENT_TYPE> seen = new ArrayList<>();
        // Both manager methods do nothing, so the cache runs with no real purging manager behind
        // it.
        AutoPurgingCache<String, Value> cache = new AutoPurgingCache<>(new SpaceAutoPurgingObjectsManager() {
            @Override
            public void registerSpaceAutoPurgingObject(SpaceUsageProvidingObject object) {
            }

            @Override
            public void unregisterSpaceAutoPurgingObject(SpaceUsageProvidingObject object) {
            }
        }, new SimpleMapCache<String, Value>());
        cache.addCacheListener(new CacheListener<String>() {
            @Override
            public void cacheChange(CacheEvent<? extends String> event) {
                seen.add(event.getType());
            }
        });
        cache.put("a", new Value(100));
        cache.put("b", new Value(50));
        // The two values report 100 and 50, so the sum is 150.
        assertEquals(150, cache.getSpaceUsageApproximation());
        cache.remove("a");
        // Removing "a" takes its 100 off the total (150 - 100 = 50) and leaves one entry.
        assertEquals(50, cache.getSpaceUsageApproximation());
        assertEquals(1, cache.size());
        // Only the newest event is checked: the remove must have reached the listener that was
        // added on the wrapper.
        assertEquals(CacheEvent.EVENT_TYPE.REMOVE, seen.get(seen.size() - 1));
        cache.destroy();
    }

    @Test
    public void useTrackingOffersLeastRecentlyUsedFirst() {
        UseTrackingCache<String, Value> cache = new UseTrackingCache<>(new SimpleMapCache<String, Value>());
        cache.put("a", new Value(1));
        cache.put("b", new Value(1));
        // Reading "a" after both puts makes "b" the entry whose last use is oldest.
        cache.get("a");
        Iterator<String> order = cache.getEvictableElements(cache);
        // The eviction order starts with the least recently used key "b", then gives "a".
        assertEquals("b", order.next());
        assertEquals("a", order.next());
    }
}
