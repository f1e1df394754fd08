/*
 * Receives retiled output: layers are declared with their pixel and tile sizes, tiles are added as
 * encoded bytes at grid positions, and closing ends the output.
 */
package com.quatetix.mscope.ems.imaging.tool.retiling.singlelayer;

import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.ems.imaging.virtual.TileImageDataProvider;
import com.quatetix.mscope.imaging.tile.TileSourceId;

import java.io.Closeable;
import java.io.IOException;

/**
 * Interface for image writers containing retiled images.
 */
public interface RetiledOutputWriter extends Closeable {

    void addQuality(float quality);

    void addLayer(TileSourceId layerId, PixelDimension layerDimension, PixelDimension tileDimension) throws IOException;

    void addTile(TileSourceId layerId, int xPos, int yPos, byte[] imageData) throws IOException;

    boolean hasTile(TileSourceId layerId, int xPos, int yPos) throws IOException;

    /**
     * Number of layers the writer holds; MScopeDirRetiledOutputWriter derives it from the highest
     * layer id.
     */
    int getLayerCount();

    TileImageDataProvider getTileProvider();

}
