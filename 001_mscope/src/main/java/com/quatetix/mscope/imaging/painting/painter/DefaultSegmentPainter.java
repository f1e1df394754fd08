/*
 * Paints a segment by fetching each tile from the tile provider and placing its image at the area
 * that the inherited getTileArea computes for it.
 */
package com.quatetix.mscope.imaging.painting.painter;

import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.common.media.PixelArea;
import com.quatetix.mscope.imaging.tile.Tile;
import com.quatetix.mscope.imaging.tile.TileId;
import com.quatetix.mscope.imaging.tile.sets.SegmentTileSet;

import java.awt.image.BufferedImage;

import org.apache.log4j.Logger;

class DefaultSegmentPainter extends AbstractSegmentPainter {
    private static final Logger LOGGER = Logger.getLogger(DefaultSegmentPainter.class);

    public DefaultSegmentPainter(SegmentTileSet segment, PixelArea area, TileProvider provider) throws MScopeException {
        super(segment, area, provider);
    }

    @Override
    protected PaintableImage getImage(TileId tileId) throws Exception {
        Tile tile = tileProvider.getTile(tileId);

        // The boolean separates a tile the provider did not return (false) from one it returned
        // without an image (true).
        if (tile == null) {
            return new PaintableImage(false);
        } else if (tile.getImage() == null) {
            return new PaintableImage(true);
        }
        final BufferedImage img = tile.getImage();
        // The tile's physical position is used when both of its coordinates are non-negative;
        // otherwise the default grid position is used.
        PixelArea location = getTileArea(tile);
        return new PaintableImage(img, location, true);
    }

    @Override
    public String toString() {
        return "DefaultSegmentPainter[" + tileSet + "] tile : [" + tileSet + "]";
    }
}
