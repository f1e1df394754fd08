/*
 * Adds raw tile access to FileTileProvider: getRawTile looks the tile up in the wrapped
 * VirtualImage and returns its bytes.
 */
package com.quatetix.mscope.ems.imaging.virtual;

import com.quatetix.mscope.common.media.LevelIndexException;
import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.imaging.tile.RawTileProvider;
import com.quatetix.mscope.imaging.tile.TileId;
import com.quatetix.mscope.imaging.tile.TileIndexException;

import java.io.IOException;

public class RawFileTileProvider extends FileTileProvider implements RawTileProvider {

    private VirtualImage image;

    public RawFileTileProvider(VirtualImage image) {
        super(image);

        this.image=image;
    }
    

	@Override
	public byte[] getRawTile(Object slideId, TileId tileId) throws LevelIndexException, TileIndexException, IOException, MScopeException
	{
		// A missing tile yields null rather than an exception, so callers must check for null.
		VirtualImageTile vtile = image.getTile(tileId);		
		if(vtile!=null)
			return vtile.getImageAsBytes();
		else
			return null;
	}
	
}
