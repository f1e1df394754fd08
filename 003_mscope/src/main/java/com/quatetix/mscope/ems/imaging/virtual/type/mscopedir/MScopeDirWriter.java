package com.quatetix.mscope.ems.imaging.virtual.type.mscopedir;

import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.ems.imaging.virtual.TileImageDataProvider;
import com.quatetix.mscope.imaging.tile.TileSourceId;

import java.io.IOException;

/**
 * Write side of an mscopedir. Tiles are passed already encoded, and the quality is fixed when the
 * writer is created.
 */
public interface MScopeDirWriter {

    /**
     * Opens the mscopedir.
     */
    void open() throws IOException;

    /**
     * Closes the mscopedir.
     */
    void close() throws IOException;

    /**
     * Sets the image size and tile size of a layer.
     */
    void setLayerSize(TileSourceId layer, PixelDimension layerSize, PixelDimension tileSize) throws IOException;

    /**
     * Adds the encoded data of a tile to a layer.
     */
    void addTile(TileSourceId tileSourceId, int x, int y, byte[] data) throws IOException;

    /**
     * The coordinates use the same units as the x and y of addTile.
     */
    boolean isTileExisting(TileSourceId layer, int xCoordinate, int yCoordinate) throws IOException;

    /**
     * Returns an object that provides the encoded byte[] of the tiles added through
     * {@link #addTile(TileSourceId, int, int, byte[])}.
     */
    TileImageDataProvider getTileProvider();

}
