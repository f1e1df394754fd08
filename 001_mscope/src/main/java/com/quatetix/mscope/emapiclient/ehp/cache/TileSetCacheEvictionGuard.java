/*
 * An eviction guard that protects whichever tile set was last set; a null set protects nothing.
 */
package com.quatetix.mscope.emapiclient.ehp.cache;

import com.quatetix.mscope.common.cache.eviction.CacheEvictionGuard;
import com.quatetix.mscope.imaging.tile.TileId;
import com.quatetix.mscope.imaging.tile.sets.TileSet;

class TileSetCacheEvictionGuard implements CacheEvictionGuard<TileId>, TileSetCacheEvictionFilter {

    private TileSet tileSet;


    @Override
    public void destroy() {
        // Nothing to destroy
    }

    @Override
    public void setTileSet(TileSet tileSet) {
        this.tileSet = tileSet;
    }

    @Override
    public boolean isSafeToEvict(TileId key) {
        // Reading into a local keeps the null check and containsTile on the same set, even if
        // setTileSet runs in between.
        TileSet _tileSet = tileSet; // read the field only once
        return _tileSet == null || !_tileSet.containsTile(key);
    }
}
