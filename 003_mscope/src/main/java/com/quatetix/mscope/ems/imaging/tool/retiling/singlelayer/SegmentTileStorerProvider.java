/*
 * Places tiles made for one segment into the whole-layer tile grid of a shared
 * RetiledOutputWriter. For a segment position it returns a provider whose storers shift each
 * segment-local tile x and y by that segment's tile offset at the given layer, and key the tile by
 * layer plus layerOffset and z level.
 */
package com.quatetix.mscope.ems.imaging.tool.retiling.singlelayer;

import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.imaging.tile.TileSourceId;

import java.io.IOException;

public class SegmentTileStorerProvider {
    final RetiledOutputWriter row;
    final SegmentSizer segmentSizer;
    /**
     * Added to every layer index, so layer 0 here is written as layer layerOffset.
     */
    final int layerOffset;

    public SegmentTileStorerProvider(int layerOffset, RetiledOutputWriter row, SegmentSizer segmentSizer) {
        this.row = row;
        this.layerOffset = layerOffset;
        this.segmentSizer = segmentSizer;
    }

    public LayerTileStorerProvider getLayerTileStorerProvider(int segmentXPosition, int segmentYPosition) {
        return new LayerTileStorerProvider() {
            @Override
            public TileStorer getLayerTileStorer(int layer, int zLevel, PixelDimension tileSize) throws Exception {
                TileSourceId layerId = TileSourceId.createForLayerAndZlevel(layerOffset + layer, zLevel);
                // Measured in tiles, not pixels: 16 tiles per segment at segment x 2 gives x
                // offset 32.
                PixelLocation offset = segmentSizer.getSegmentTileOffset(segmentXPosition, segmentYPosition, layer);
                return new TileStorer() {
                    @Override
                    public void storeTile(int x, int y, byte[] imageBytes) throws Exception {
                        row.addTile(layerId, offset.getX() + x, offset.getY() + y, imageBytes);
                    }

                    @Override
                    public boolean hasTile(int x, int y) throws IOException {
                        // Uses the same shift as storeTile, so it checks the slot that storeTile
                        // writes.
                        return row.hasTile(layerId, offset.getX() + x, offset.getY() + y);
                    }
                };
            }
        };
    }
}
