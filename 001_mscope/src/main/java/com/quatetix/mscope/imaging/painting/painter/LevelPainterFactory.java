package com.quatetix.mscope.imaging.painting.painter;

import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.common.media.PixelArea;
import com.quatetix.mscope.imaging.slides.virtual.VirtualLayer;
import com.quatetix.mscope.imaging.slides.virtual.VirtualSegment;
import com.quatetix.mscope.imaging.tile.sets.TileSet;

/**
 * The LevelPainterFactory allows for getting various painters.  The painter is chosen in code from the tile set and
 * layer instead of some kind of meta configuration.
 */
public class LevelPainterFactory {

    /**
     * Returns a painter that will paint for the given tile set, using an indicator painter for empty tile sets.
     *
     * @param layer             The layer that the tile set is for
     * @param tileSet           The tile set that will get painted by the painter, which will give the tiles to paint
     * @param area              The area that the painter will paint its tiles into.
     * @param tileProvider      The tile provider that will give input to the painter.
     * @return The painter for the tileSet
     * @throws MScopeException if the painter cannot be created
     */
    public static LevelPainter getLevelPainter(VirtualLayer layer, TileSet tileSet, PixelArea area,
                                               TileProvider tileProvider) throws MScopeException {

        // Defaults to true, so an empty tile set here always gets the indicator painter.
        return getLevelPainter(layer, tileSet, area, tileProvider, true);
    }

    /**
     * Returns a painter that will paint for the given tile set
     *
     * @param layer             The layer that the tile set is for
     * @param tileSet           The tile set that will get painted by the painter, which will give the tiles to paint
     * @param area              The area that the painter will paint its tiles into.
     * @param tileProvider      The tile provider that will give input to the painter.
     * @param forPyramidDisplay true to return an indicator painter when the tile set is empty
     * @return The painter for the tileSet
     * @throws MScopeException if the painter cannot be created
     */
    public static LevelPainter getLevelPainter(VirtualLayer layer, TileSet tileSet, PixelArea area,
                                               TileProvider tileProvider, boolean forPyramidDisplay) throws MScopeException {
        // An empty set with forPyramidDisplay false falls through to the checks below and gets a
        // tile painter anyway.
        if (tileSet.isEmpty() && forPyramidDisplay) {
            return new NoSegmentsLevelPainter(layer, area);
        } else if (useFluorescencePainter(layer, tileSet)) {
            return new FluorescenceLevelPainter(area, tileSet, tileProvider);
        } else {
            return new DefaultLevelPainter(area, tileSet, tileProvider);
        }
    }

    private static boolean useFluorescencePainter(VirtualLayer layer, TileSet tileSet) {
        // All three must hold: at least one fluorescence image, no more than one bright field
        // image, and no scaled segment. Two bright field images, for example, switch to the
        // default painter.
        return tileSet.getFluorescenceImageCount() > 0 && tileSet.getBrightFieldImageCount() <= 1 && !hasScaledSegments(layer);
    }

    private static boolean hasScaledSegments(VirtualLayer layer) {
        // A layer with no segments counts as unscaled.
        for (VirtualSegment segment : layer.getSegments()) {
            // Exact comparison, so any factor not exactly 1.0, even 0.9999, counts as scaled.
            if (segment.getScalingFactor() != 1.0)
                return true;
        }
        return false;
    }
}
