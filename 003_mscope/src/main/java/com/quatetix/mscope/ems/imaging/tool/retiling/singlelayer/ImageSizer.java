/*
 * Derives pyramid geometry from a base image size: a fixed 512-pixel tile, each layer's size from
 * scaleToHalfNTimes, and how many layers exceed one tile.
 */
package com.quatetix.mscope.ems.imaging.tool.retiling.singlelayer;

import com.quatetix.mscope.common.media.PixelDimension;

public class ImageSizer {

    private static final int TILE_SIZE = 512;
    private final PixelDimension baseSize;

    public ImageSizer(PixelDimension baseSize) throws Exception {
        this.baseSize = baseSize;
    }

    public PixelDimension getImageSize() throws Exception {
        return baseSize;
    }

    public PixelDimension getTileSize() throws Exception {
        return new PixelDimension(TILE_SIZE, TILE_SIZE);
    }

    public PixelDimension getLayerSize(int layer) throws Exception {
        return getImageSize().scaleToHalfNTimes(layer);
    }

    /**
     * Counts layers from 0 upward until the first whose size fits within one 512 tile in both
     * dimensions; a 512x512 base image gives 0.
     */
    public int getNumberOfLayers() throws Exception {
        int lc = 0;
        while (isLayerSizeAboveThreshold(lc)) {
            lc++;
        }
        return lc;
    }

    boolean isLayerSizeAboveThreshold(int layer) throws Exception {
        PixelDimension layerSize = getLayerSize(layer);
        return isLayerSizeAboveThreshold(layerSize.getWidth(), layerSize.getHeight());
    }

    static boolean isLayerSizeAboveThreshold(int width, int height) throws Exception {
        // A layer counts while either side exceeds 512: 600x300 counts, 512x512 does not.
        return width > TILE_SIZE || height > TILE_SIZE;
    }

    public static PixelDimension resizeSize(int layer, PixelDimension baseSize) {
        return baseSize.scaleToHalfNTimes(layer);
    }
}
