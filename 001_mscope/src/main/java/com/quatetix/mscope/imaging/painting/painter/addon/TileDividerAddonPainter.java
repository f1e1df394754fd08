/*
 * Outlines two boxes after each image is painted: the cell where the tile belongs on the segment
 * grid, in blue, and the area the image actually covers, in green. A mismatch between them shows
 * as offset boxes.
 */
package com.quatetix.mscope.imaging.painting.painter.addon;

import com.quatetix.mscope.common.media.PixelArea;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.imaging.slides.virtual.VirtualSegment;

import java.awt.Color;
import java.awt.Graphics2D;

public class TileDividerAddonPainter implements AddonPainter {

    private VirtualSegment segment;
    
    public TileDividerAddonPainter(VirtualSegment segment) {
        this.segment = segment;
    }
    
    public void preImagePainting(Graphics2D g2d, PixelArea imageLocation, int x, int y) {
    }

    public void postImagePainting(Graphics2D g2d, PixelArea imageLocation, int x, int y) {
        PixelDimension tileSize = segment.getTileSize();
        Graphics2D graphics = (Graphics2D) g2d.create();
        graphics.setColor(Color.blue);
        // Expected cell from the grid indices and the segment tile size, e.g. 256x256 tiles at
        // x=2, y=1 give a box at (512, 256).
        graphics.drawRect(x*tileSize.getWidth(), y*tileSize.getHeight(), tileSize.getWidth(), tileSize.getHeight());
        graphics.setColor(Color.green);
        graphics.drawRect(imageLocation.getX(), imageLocation.getY(), imageLocation.getWidth(), imageLocation.getHeight());
        graphics.dispose();
    }

}
