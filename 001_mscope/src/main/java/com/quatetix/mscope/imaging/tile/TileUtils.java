/*
 * Converts tile grid positions into pixel rectangles within a segment. Neighbouring tiles overlap,
 * so each step along an axis advances from the segment origin by tile size minus overlap.
 */
package com.quatetix.mscope.imaging.tile;

import com.quatetix.mscope.common.media.ItemCountWithOffset2D;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.imaging.slides.virtual.VirtualSegment;

public class TileUtils {

    public static ItemCountWithOffset2D getTileArea(int x, int y, VirtualSegment segment) {
        PixelLocation offset = segment.getSegmentOrigin();
        PixelDimension tileSize = segment.getTileSize();
        PixelDimension tileOverlap = segment.getTileOverlap();

        // With origin (100, 50), 256x256 tiles and overlap 2, the step is 254, so tile (3, 1)
        // starts at (862, 304) and spans 256x256.
        int xPos = offset.getX() + x * (tileSize.getWidth() - tileOverlap.getWidth());
        int yPos = offset.getY() + y * (tileSize.getHeight() - tileOverlap.getHeight());

        return new ItemCountWithOffset2D(xPos, yPos, tileSize.getWidth(), tileSize.getHeight());
    }
    public static ItemCountWithOffset2D getTilesArea(ItemCountWithOffset2D tiles, VirtualSegment segment) {
        PixelLocation offset = segment.getSegmentOrigin();
        PixelDimension tileSize = segment.getTileSize();
        PixelDimension tileOverlap = segment.getTileOverlap();

        int x = offset.getX() + tiles.getXOffset() * (tileSize.getWidth() - tileOverlap.getWidth());
        int y = offset.getY() + tiles.getYOffset() * (tileSize.getHeight() - tileOverlap.getHeight());
        // The span is one full tile plus one step per extra tile: four tiles wide gives 3 * 254 +
        // 256 = 1018 pixels.
        int w = (tiles.getWidth() - 1) * ((tileSize.getWidth() - tileOverlap.getWidth())) + tileSize.getWidth();
        int h = (tiles.getHeight() - 1) * ((tileSize.getHeight() - tileOverlap.getHeight())) + tileSize.getHeight();

        return new ItemCountWithOffset2D(x, y, w, h);
    }

}
