/*
 * An eviction guard tied at construction to one tile set; a key is safe to evict only if that set
 * lacks it.
 */
package com.quatetix.mscope.emapiclient.ehp.client;

import com.quatetix.mscope.common.cache.eviction.guards.AbstractCacheEvictionGuard;
import com.quatetix.mscope.imaging.tile.TileId;
import com.quatetix.mscope.imaging.tile.sets.TileSet;

class CacheEvictionGuard extends AbstractCacheEvictionGuard<TileId> {

    private final TileSet currentTileSet;

    CacheEvictionGuard(TileSet currentTileSet) {
        this.currentTileSet = currentTileSet;
    }

    @Override
    public boolean isSafeToEvict(TileId key) {
        // There is no null check, so currentTileSet must be non-null.
        return !currentTileSet.containsTile(key);
    }
}
