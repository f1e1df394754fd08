package com.quatetix.mscope.imaging.tile.sets;

import com.quatetix.mscope.imaging.tile.TileId;

/**
 * Defines an ordering for tiles.
 */
interface TileOrder extends Iterable<TileId> {
}
