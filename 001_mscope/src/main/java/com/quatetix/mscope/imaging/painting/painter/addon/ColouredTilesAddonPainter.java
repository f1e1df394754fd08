/*
 * Tints each image area after painting with a translucent raised rectangle whose colour cycles
 * with the tile's grid position.
 */
package com.quatetix.mscope.imaging.painting.painter.addon;

import com.quatetix.mscope.common.media.PixelArea;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;

public class ColouredTilesAddonPainter implements AddonPainter {

    public void preImagePainting(Graphics2D g2d, PixelArea imageLocation, int x, int y) {
    }

    public void postImagePainting(Graphics2D g2d, PixelArea imageLocation, int x, int y) {
        // Works on a copy so colour and composite changes don't leak into g2d; the copy is
        // disposed at the end.
        Graphics2D graphics = (Graphics2D) g2d.create();
        
        Color blockColor = Color.lightGray;
        // (x+y) % 4 steps through four colours along both axes, e.g. x=2, y=3 gives 1, dark gray;
        // a negative sum gives a negative remainder and stays light gray.
        int color = ((x+y) % 4);
        if(color == 1) {
            blockColor = Color.darkGray;
        } else if(color == 2) {
            blockColor = Color.green;
        } else if(color == 3) {
            blockColor = Color.yellow;
        }
        
        graphics.setColor(blockColor);
        graphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.2f));
        graphics.fill3DRect(imageLocation.getX(), imageLocation.getY(), imageLocation.getWidth(), imageLocation.getHeight(), true);
        
        graphics.dispose();
    }

}
