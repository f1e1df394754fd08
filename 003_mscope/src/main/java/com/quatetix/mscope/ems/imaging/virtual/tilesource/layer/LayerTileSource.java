package com.quatetix.mscope.ems.imaging.virtual.tilesource.layer;

import com.quatetix.mscope.common.media.LevelIndexException;
import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageLayerId;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageTile;
import com.quatetix.mscope.imaging.tile.TileCoordinate;
import com.quatetix.mscope.imaging.tile.TileIndexException;

import java.io.IOException;

/**
 * Abstraction of a source of tile data for a single {@link VirtualImageLayerId}.
 */
public interface LayerTileSource {
	/**
	 * Names the slide file, image, layer and z-level this source serves.
	 */
	VirtualImageLayerId getVirtualImageLayerId();

	/**
	 * Returns the {@link VirtualImageTile} at the given coordinate.
	 */
	VirtualImageTile getTile(TileCoordinate tileCoordinate) throws TileIndexException, MScopeException, IOException, LevelIndexException;
	
	/**
	 * Answers without reading tile data. A true result means getTile is expected to succeed for
	 * this coordinate.
	 */
	boolean hasTile(TileCoordinate tileCoordinate);
}
