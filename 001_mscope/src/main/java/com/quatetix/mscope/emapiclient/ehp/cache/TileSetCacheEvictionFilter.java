package com.quatetix.mscope.emapiclient.ehp.cache;

import com.quatetix.mscope.imaging.tile.sets.TileSet;

/**
 * Lets a cache user name the tiles that must stay cached. Passing null lifts the requirement.
 */
public interface TileSetCacheEvictionFilter {

    /**
     * Sets the tile set that is required. Tiles in this set are not safe to evict.
     *
     * @param tileSet the tile set that's required, or null if none
     */
    void setTileSet(TileSet tileSet);

}
