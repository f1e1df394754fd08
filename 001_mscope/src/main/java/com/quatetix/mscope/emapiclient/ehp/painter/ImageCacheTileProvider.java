/*
 * Serves tile requests for the painter straight from a tile cache: availability is a cache key
 * check, and retrieval is a cache lookup.
 */
package com.quatetix.mscope.emapiclient.ehp.painter;

import com.quatetix.mscope.common.cache.Cache;
import com.quatetix.mscope.imaging.painting.painter.TileProvider;
import com.quatetix.mscope.imaging.tile.Tile;
import com.quatetix.mscope.imaging.tile.TileId;

/**
 * Image cache implementation of {@link TileProvider}.
 */
public class ImageCacheTileProvider implements TileProvider {
    private final Cache<TileId, Tile> imageCache;

    public ImageCacheTileProvider(Cache<TileId, Tile> imageCache) {
        this.imageCache = imageCache;
    }

    @Override
    public boolean isTileAvailable(TileId tileId) {
        return imageCache.containsKey(tileId);
    }

    @Override
    public Tile getTile(TileId tileId) throws Exception {
        // Whatever the cache returns, including for an absent key, is passed through unchanged.
        return imageCache.get(tileId);
    }
}
