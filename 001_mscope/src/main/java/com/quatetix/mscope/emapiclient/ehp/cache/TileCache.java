/*
 * Cache contract for one media's tiles, mapping TileId to Tile, which also accepts the tile set
 * whose tiles must be kept from eviction. NO_TILE_CACHE is a shared instance that reports
 * NO_MEDIA_REFERENCE, stores nothing and ignores listeners and writes.
 */
package com.quatetix.mscope.emapiclient.ehp.cache;

import com.quatetix.mscope.common.cache.Cache;
import com.quatetix.mscope.common.cache.CacheListener;
import com.quatetix.mscope.common.media.identifier.MediaReference;
import com.quatetix.mscope.imaging.tile.Tile;
import com.quatetix.mscope.imaging.tile.TileId;
import com.quatetix.mscope.imaging.tile.sets.TileSet;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

public interface TileCache extends Cache<TileId, Tile>, TileSetCacheEvictionFilter {

    MediaReference getMediaReference();

    /**
     * get, put and remove all return null, so a put is silently dropped and a lookup can't be told
     * apart from a miss; setTileSet and destroy do nothing.
     */
    TileCache NO_TILE_CACHE = new TileCache() {

        @Override
        public MediaReference getMediaReference() {
            return MediaReference.NO_MEDIA_REFERENCE;
        }

        
        @Override
        public void addCacheListener(CacheListener<? extends TileId> l) {}

        @Override
        public void removeCacheListener(CacheListener<? extends TileId> l) {}

        @Override
        public int size() {
            return 0;
        }

        @Override
        public boolean isEmpty() {
            return true;
        }

        @Override
        public boolean containsKey(TileId key) {
            return false;
        }

        @Override
        public boolean containsValue(Tile value) {
            return false;
        }

        @Override
        public Tile get(TileId key) {
            return null;
        }

        @Override
        public Tile put(TileId key, Tile value) {
            return null;
        }

        @Override
        public Tile remove(TileId key) {
            return null;
        }

        @Override
        public void putAll(Map<? extends TileId, ? extends Tile> t) {}

        @Override
        public void clear() {}

        @Override
        public Set<TileId> keySet() {
            // These are immutable empty collections, so a caller that tries to modify keySet or
            // values gets UnsupportedOperationException.
            return Collections.emptySet();
        }

        @Override
        public Collection<Tile> values() {
            return Collections.emptyList();
        }

        @Override
        public void destroy() {}

        @Override
        public void setTileSet(TileSet tileSet) {}
    };    
}
