/*
 * Supplies the TileStorer for one layer and z-level, given that layer's pixel size.
 */
package com.quatetix.mscope.ems.imaging.tool.retiling.singlelayer;

import com.quatetix.mscope.common.media.PixelDimension;

public interface LayerTileStorerProvider {

    public TileStorer getLayerTileStorer(int layer, int zLevel, PixelDimension layerSize) throws Exception;
}
