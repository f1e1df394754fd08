/*
 * Writes a text label for each painted image: the physical layer id, grid x, y, the image area's
 * size and the segment tile size. The label is drawn twice: centred on the image area in green,
 * and at the grid-derived cell position in blue, 20 pixels lower.
 */
package com.quatetix.mscope.imaging.painting.painter.addon;

import com.quatetix.mscope.common.media.PixelArea;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.imaging.slides.virtual.VirtualSegment;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;

public class TileLocationAddonPainter implements AddonPainter {

    private VirtualSegment segment;
    
    public TileLocationAddonPainter(VirtualSegment segment) {
        this.segment = segment;
    }
    
    public void preImagePainting(Graphics2D g2d, PixelArea imageLocation, int x, int y) {
    }

    public void postImagePainting(Graphics2D g2d, PixelArea imageLocation, int x, int y) {
        PixelDimension tileSize = segment.getTileSize();
        // A copy of g2d so the font and colour changes don't leak; the copy is disposed at the
        // end.
        Graphics graphics = g2d.create();
        graphics.setFont(new Font("System", Font.BOLD, 10));
        String label = segment.getPhysicalLayer().getId().toString() + ", "
                + (x) + ", "
                + (y)
                + " - "
                + (imageLocation.getWidth()) + " | "
                + (imageLocation.getHeight()) 
                + "-"
                + (tileSize.getWidth()) + "|"
                + (tileSize.getHeight());
        FontMetrics metrics = graphics.getFontMetrics();
        // Label width in pixels for the chosen font, used for horizontal centring; a label wider
        // than the tile gives a negative offset and starts left of the cell.
        int length = metrics.stringWidth(label);

        // Actual Tile Information
        graphics.setColor(Color.green);
        // Centred using the tile size rather than the image area's size, so a smaller image area
        // pushes the text off its own centre.
        graphics.drawString(label,
            imageLocation.getX() + (tileSize.getWidth() - length) / 2,
            imageLocation.getY() + tileSize.getHeight() / 2);

        // Tile/Segment Information
        graphics.setColor(Color.blue);
        graphics.drawString(label,
            (tileSize.getWidth() * x) + (tileSize.getWidth() - length) / 2,
            (tileSize.getHeight() * y) + (tileSize.getHeight() / 2) + 20);
        graphics.dispose();
    }

}
