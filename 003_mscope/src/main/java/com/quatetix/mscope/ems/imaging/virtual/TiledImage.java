/*
 * Describes an image split into tiles: its overall pixel size, tile size and tile offsets, lookup
 * of a tile by TileId, and JPEG tables.
 */
package com.quatetix.mscope.ems.imaging.virtual;

import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.imaging.tile.TileId;
import com.quatetix.mscope.imaging.tile.TileIndexException;

import java.io.IOException;

public interface TiledImage
{

	public int getWidth() throws MScopeException, IOException;

	public int getHeight() throws MScopeException, IOException;

	public int getTileWidth() throws MScopeException, IOException;
	
	public int getTileHeight() throws MScopeException, IOException;
	
	public float getTileOffsetX() throws MScopeException, IOException;
		
	public float getTileOffsetY() throws MScopeException, IOException;
 
	public VirtualImageTile getVirtualImageTile(TileId tileId) throws MScopeException, TileIndexException;
	
	/**
	 * This is the only member here that declares no checked exceptions.
	 */
	public byte[] getJPEGTables();
}
