/*
 * Lets the retiler read back tiles it has already written: it fetches each tile's encoded bytes
 * from a TileImageDataProvider and decodes them into a Tile for the painters.
 */
package com.quatetix.mscope.ems.imaging.tool.retiling.singlelayer;

import com.quatetix.mscope.ems.imaging.virtual.TileImageDataProvider;
import com.quatetix.mscope.imaging.decoding.ImageDecoder;
import com.quatetix.mscope.imaging.painting.painter.TileProvider;
import com.quatetix.mscope.imaging.tile.Tile;
import com.quatetix.mscope.imaging.tile.TileId;

/** 
 * Adapter to access a TileImageDataProvider as a TileProvider 
 */
public class TileProviderAdapter implements TileProvider {

	TileImageDataProvider imageDataProvider;
	
	public TileProviderAdapter(TileImageDataProvider imageDataProvider) {
		this.imageDataProvider = imageDataProvider;
	}
	
	@Override
	public boolean isTileAvailable(TileId tileId) {
		// Availability is tested by fetching and decoding the tile; any exception or a null tile
		// counts as not available.
		try {
			Tile tile = getTile(tileId);
			return tile != null;
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public Tile getTile(TileId tileId) throws Exception {
		return new Tile(tileId, ImageDecoder.decode(imageDataProvider.getImageData(tileId)));
	}
}
