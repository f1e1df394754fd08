/*
 * Extends tile provision with a call that returns a tile's bytes for a window key and tile id,
 * failing with index, input or program exceptions.
 */
package com.quatetix.mscope.imaging.tile;

import com.quatetix.mscope.common.media.LevelIndexException;
import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.imaging.painting.painter.TileProvider;

import java.io.IOException;

public interface RawTileProvider extends TileProvider {
    byte[] getRawTile(Object windowKey, TileId key) throws LevelIndexException, TileIndexException, IOException, MScopeException;
}
