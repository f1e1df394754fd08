/*
 * Pre- and post-image hooks receive the Graphics2D, the image's PixelArea, and the x, y tile grid
 * indices.
 */
package com.quatetix.mscope.imaging.painting.painter.addon;

import com.quatetix.mscope.common.media.PixelArea;

import java.awt.Graphics2D;

public interface AddonPainter {
    
    public void preImagePainting(Graphics2D g2d, PixelArea imageLocation, int x, int y);
    public void postImagePainting(Graphics2D g2d, PixelArea imageLocation, int x, int y);

}
