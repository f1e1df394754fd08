/*
 * Maps the RetiledOutputWriter calls onto an MScopeDirWriter that MScopeDirFactory builds from the
 * source image path and quality. Layers, tiles, existence checks and the tile provider are all
 * forwarded to it. The only state kept here is the highest layer id seen, which supplies the layer
 * count.
 */
package com.quatetix.mscope.ems.imaging.tool.retiling.singlelayer;

import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.ems.imaging.virtual.TileImageDataProvider;
import com.quatetix.mscope.ems.imaging.virtual.type.mscopedir.MScopeDirFactory;
import com.quatetix.mscope.ems.imaging.virtual.type.mscopedir.MScopeDirWriter;
import com.quatetix.mscope.imaging.tile.TileSourceId;

import java.io.File;
import java.io.IOException;

public class MScopeDirRetiledOutputWriter implements RetiledOutputWriter {

    private final MScopeDirWriter writer;

    /**
     * Starts at -1 so getLayerCount reports 0 before any layer or tile is added.
     */
    private int maxLayerId = -1;

    public MScopeDirRetiledOutputWriter(File originalImagePath, float quality) {
        writer = MScopeDirFactory.getMScopeDirWriter(originalImagePath, quality);
    }

    @Override
    public void close() throws IOException {
        writer.close();
    }

    @Override
    public void addQuality(float quality) {
        // quality is already passed to the writer in the constructor
    }

    @Override
    public void addLayer(TileSourceId layerId, PixelDimension layerDimension, PixelDimension tileDimension) throws IOException {
        maxLayerId = Math.max(layerId.getLayerId(), maxLayerId);
        writer.setLayerSize(layerId, layerDimension, tileDimension);
    }

    @Override
    public void addTile(TileSourceId layerId, int xPos, int yPos, byte[] imageData) throws IOException {
        maxLayerId = Math.max(layerId.getLayerId(), maxLayerId);
        writer.addTile(layerId, xPos, yPos, imageData);
    }

    @Override
    public boolean hasTile(TileSourceId layerId, int xPos, int yPos) throws IOException {
        return writer.isTileExisting(layerId, xPos, yPos);
    }

    @Override
    public int getLayerCount() {
        // Counts up to the highest id rather than counting distinct ids: adding only layer id 4
        // reports 5, while ids 0, 1 and 2 report 3.
        return maxLayerId + 1;
    }

    @Override
    public TileImageDataProvider getTileProvider() {
        return writer.getTileProvider();
    }

}
