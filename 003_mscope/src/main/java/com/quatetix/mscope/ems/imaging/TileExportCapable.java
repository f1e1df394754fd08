package com.quatetix.mscope.ems.imaging;

import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.imaging.tile.TileId;
import com.quatetix.mscope.imaging.tile.TileIndexException;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A tiled image that can write the stored bytes of one of its tiles to a stream.
 */
public interface TileExportCapable {

    void writeTileToStream(TileId tileId, OutputStream out) throws MScopeException, IOException, TileIndexException;
}
