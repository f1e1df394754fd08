package com.quatetix.mscope.ems.imaging.virtual;

import com.quatetix.mscope.imaging.tile.TileId;

import java.io.IOException;

/**
 * Interface of objects that provide image data for specific tiles from a backing store
 */
public interface TileImageDataProvider {
	
	/**
	 * Returns the image data for the given tile.
	 * 
	 * @param tileId the id of the tile
	 * @return the image data of the tile
	 * @throws IOException if a problem is encountered reading from the
	 *         backing store
	 */
	byte[] getImageData(TileId tileId) throws IOException;

}
