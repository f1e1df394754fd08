package com.quatetix.mscope.imaging.util;

import com.quatetix.mscope.common.media.PixelArea;
import com.quatetix.mscope.imaging.slides.virtual.VirtualLayer;
import com.quatetix.mscope.imaging.tile.sets.TileSet;

/**
 * The TileSetCalculator interface describes methods for calculating the TileSet that may be rendered in a display.
 */
public interface TileSetCalculator {

    /**
     * Build a TileSet that corresponds to the given viewport.
     */
    TileSet calculateTileSelections(VirtualLayer layer,
                                    PixelArea viewport,
                                    ImageSelection imageSelection);
}
