package com.quatetix.mscope.ems.imaging.virtual.tilesource;

import com.quatetix.mscope.common.media.LevelIndexException;
import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageTile;
import com.quatetix.mscope.imaging.tile.TileId;
import com.quatetix.mscope.imaging.tile.TileIndexException;

import java.io.IOException;

/**
 * Supplies virtual image tiles by TileId. The checked exceptions separate a bad level index, a bad
 * tile index and I/O failures from general errors.
 */
public interface TileSource {

	/**
	 * Returns a VirtualImageTile for the specified TileId.
	 * 
	 * @param tileId
	 *            the specified tileId.
	 * @return Returns a VirtualImageTile for the specified TileId.
	 * @throws LevelIndexException
	 *             the LevelIndexException thrown.
	 * @throws MScopeException
	 *             the MScopeException thrown.
	 * @throws IOException
	 *             the IOException thrown.
	 * @throws TileIndexException
	 *             the TileIndexException thrown.
	 */
	VirtualImageTile getTile(TileId tileId) throws LevelIndexException, MScopeException, IOException, TileIndexException;

}
