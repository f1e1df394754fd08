/*
 * Paints a level as a stack of segments. One DefaultSegmentPainter is created per segment tile set
 * in paint order, and each draws onto a shared Graphics2D of the target image, so later segments
 * land over earlier ones. Progress is the share of painted tiles summed over all segments.
 */
package com.quatetix.mscope.imaging.painting.painter;

import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.common.media.PixelArea;
import com.quatetix.mscope.imaging.tile.sets.SegmentTileSet;
import com.quatetix.mscope.imaging.tile.sets.TileSet;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.LinkedList;
import java.util.List;

class DefaultLevelPainter implements LevelPainter {
    private final List<DefaultSegmentPainter> segmentPainters = new LinkedList<DefaultSegmentPainter>();

    public DefaultLevelPainter(PixelArea area, TileSet tileSets, TileProvider provider) throws MScopeException {
        for (SegmentTileSet tileSet : tileSets.getSegmentTileSetsInPaintOrder()) {
            // Create new DefaultSegmentPainter for each segment
            segmentPainters.add(new DefaultSegmentPainter(tileSet, area, provider));
        }
    }


    @Override
    public void paintTiles(BufferedImage image) {
        if (segmentPainters.isEmpty()) {
            return;
        }

        // One Graphics2D serves all segments, and each segment painter draws on its own copy of
        // it. This one is disposed only after the loop.
        Graphics2D myG2d = image.createGraphics();
        myG2d.setRenderingHint(
                RenderingHints.KEY_COLOR_RENDERING,
                RenderingHints.VALUE_COLOR_RENDER_QUALITY);
        myG2d.setRenderingHint(
                RenderingHints.KEY_DITHERING,
                RenderingHints.VALUE_DITHER_ENABLE);
        // Actually paint tiles
        for (DefaultSegmentPainter segmentPainter : segmentPainters) {
            // A segment with no available tile is skipped entirely.
            if (segmentPainter.isPartiallyAvailable()) {
                segmentPainter.paintTiles(myG2d);
            }
        }
        myG2d.dispose();
    }

    @Override
    public int getPercentTilesPainted() {
        if (segmentPainters.isEmpty()) {
            return 100; // 100 because nothing is left to paint.
        }

        int tilesPainted = 0;
        int tilesTotal = 0;
        for (SegmentPainter segmentPainter : segmentPainters) {
            // Only segments that paintTiles would paint add to the painted count, while every
            // segment adds to the total.
            if (segmentPainter.isPartiallyAvailable()) {
                tilesPainted += segmentPainter.getNumberOfTilesPainted();
            }
            tilesTotal += segmentPainter.getNumberOfTiles();
        }
        if (tilesPainted <= 0) {
            return 0;
        } else if (tilesPainted >= tilesTotal) {
            return 100;
        } else {
            // For example, 3 of 8 tiles painted gives 300 / 8 = 37 with integer division.
            return tilesPainted * 100 / tilesTotal;
        }
    }
}
