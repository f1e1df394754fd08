/*
 * Makes image painting semi-transparent: the pre hook saves the current composite and switches to
 * 60% source-over alpha, and the post hook restores the saved composite.
 */
package com.quatetix.mscope.imaging.painting.painter.addon;

import com.quatetix.mscope.common.media.PixelArea;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics2D;

public class AlphaTilesAddonPainter implements AddonPainter {

    /**
     * State shared by the two hooks, so pre and post must be paired on the same graphics object;
     * it is null until the first pre call, so a lone post call changes nothing.
     */
    private Composite originalComposite;
    
    public void preImagePainting(Graphics2D g2d, PixelArea imageLocation, int x, int y) {
        this.originalComposite = g2d.getComposite();
        g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.6f));
    }

    public void postImagePainting(Graphics2D g2d, PixelArea imageLocation, int x, int y) {
        if(originalComposite != null) {
            g2d.setComposite(originalComposite);
        }
    }

}
