/*
 * Describes one tiled image level: its pixel and tile sizes, its tiles, lookup of a tile by grid
 * position, and release of tile resources.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.mscopejar;

import com.quatetix.mscope.imaging.tile.TileId;

public interface Layer {
	double getRelMagIdx();
	int getHeight();
	int getWidth();
	int getTileHeight();
	int getTileWidth();
	Tile[] getTiles();
	Tile getTile(TileId tileId);
	void destroy();
}
