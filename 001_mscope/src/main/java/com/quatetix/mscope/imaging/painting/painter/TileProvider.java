/*
 * Supplies tiles by id; callers can check availability first, since fetching may throw.
 */
package com.quatetix.mscope.imaging.painting.painter;

import com.quatetix.mscope.imaging.tile.Tile;
import com.quatetix.mscope.imaging.tile.TileId;

public interface TileProvider {

    boolean isTileAvailable(TileId tileId);

    Tile getTile(TileId tileId) throws Exception;
}
