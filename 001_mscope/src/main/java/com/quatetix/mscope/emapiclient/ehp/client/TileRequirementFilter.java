package com.quatetix.mscope.emapiclient.ehp.client;

import com.quatetix.mscope.common.cache.Cache;
import com.quatetix.mscope.imaging.tile.TileId;
import com.quatetix.mscope.imaging.tile.sets.TileSet;

/**
 * Determines whether a tile is required for painting.
 */
class TileRequirementFilter {
    private final Cache<TileId, ?> cache;
    /**
     * Volatile so that a set replaced by setTileSet or unsetTileSet is seen by checking threads
     * without locking.
     */
    private volatile TileSet tileSet;

    public TileRequirementFilter(Cache<TileId, ?> cache) {
        this.cache = cache;
    }

    /**
     * Sets the currently requested tile set. A tile needs to be in the
     * requested tile set to be still required.
     *
     * @param tileSet the currently requested tile set
     */
    public void setTileSet(TileSet tileSet) {
        this.tileSet = tileSet;
    }

    /**
     * Unsets the currently requested tile set. No tile is required
     * afterwards until a new set is given.
     */
    public void unsetTileSet() {
        this.tileSet = null;
    }

    /**
     * Checks whether the tile of the given tag is still required, i.e. it is
     * in the current tile set and missing from the cache.
     *
     * @param tag the tag of the tile
     * @return true if the tile is still required, false if not
     */
    public boolean isTileStillRequired(TileTag tag) {
        TileId tileId = tag.getTileId();
        // The set is checked first, so the cache is not queried when no set is given or the tile
        // is outside it.
        return isTileInCurrentSet(tileId) && isTileMissingFromCache(tileId);
    }

    /**
     * Checks whether the given tile is missing from the cache.
     */
    private boolean isTileMissingFromCache(TileId tileId) {
        return !cache.containsKey(tileId);
    }

    /**
     * Returns true if the tile is in the current tile set.
     */
    private boolean isTileInCurrentSet(TileId tileId) {
        // Read once into a local so the null check and containsTile use the same set even if it is
        // replaced meanwhile.
        TileSet _tileSet = tileSet;
        return _tileSet != null && _tileSet.containsTile(tileId);
    }
}
