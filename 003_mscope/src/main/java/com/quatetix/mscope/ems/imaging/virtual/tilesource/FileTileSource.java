package com.quatetix.mscope.ems.imaging.virtual.tilesource;

import com.quatetix.mscope.ems.imaging.virtual.OpenAndClosable;

/**
 * Tile source that loads virtual image tiles from a file on the file system.
 */
public interface FileTileSource extends TileSource, OpenAndClosable {
}
