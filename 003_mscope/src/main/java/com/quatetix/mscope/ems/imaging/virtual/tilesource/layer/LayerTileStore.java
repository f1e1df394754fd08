package com.quatetix.mscope.ems.imaging.virtual.tilesource.layer;

import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.imaging.tile.TileCoordinate;

import java.io.IOException;

/**
 * Abstraction of a target store for tile data.
 */
interface LayerTileStore {
	/**
	 * Persists imageData for the coordinate so that later reads of that coordinate can return it.
	 */
	void addTile(TileCoordinate tileCoordinate, byte[] imageData) throws IOException, MScopeException;
}
