/*
 * Draws the anchor image centred on the anchor point while anchor mode is on, and only for
 * on-screen rendering. The image is loaded once, in a static initialiser shared by all instances.
 * Each update from the anchor view model is re-broadcast through the inherited notifyObservers, so
 * this renderer's own observers hear of every view-model change.
 */
package com.quatetix.mscope.viewer.component.navigation.planar.anchor;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.common.media.ResourceLoader;
import com.quatetix.mscope.commonviewer.common.basic.RenderingTarget;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.AbstractImageOverlayRenderer;
import com.quatetix.mscope.commonviewer.common.model.event.NewModelChangeEvent;
import com.quatetix.mscope.commonviewer.common.view.ViewModelObserver;
import com.quatetix.mscope.imaging.PaintedImagePosition;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * An overlay renderer drawing the anchor image while in anchor mode.
 */
class AnchorView extends AbstractImageOverlayRenderer implements ViewModelObserver, Destroyable {
    private static final BufferedImage anchorImage;

    static {
        // A failed read is replaced by a 16 by 16 image, so later width and height lookups still
        // work.
        BufferedImage image = null;
        try {
            image = ImageIO.read(ResourceLoader.getResource("images/pan/home.gif"));
        } catch (final IOException e) {
            // Fall back to a blank image
            image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        }
        anchorImage = image;
    }

    private final AnchorViewModel anchorViewModel;

    AnchorView(final AnchorViewModel anchorViewModel) {
        this.anchorViewModel = anchorViewModel;
        this.anchorViewModel.addModelObserver(this);
    }

    @Override
    public void destroy() {
        // The finally block lets the superclass teardown run even if removing the observer fails.
        try {
            anchorViewModel.deleteModelObserver(this);
        } finally {
            super.destroy();
        }
    }

    /*
     * ==========================================================
     * Painting
     * ==========================================================
     */
    @Override
    public void renderInto(final Graphics2D graphics, final PixelDimension paintableArea,
            final PaintedImagePosition paintedImagePosition) {
        if (anchorViewModel.isAnchorMode()) {
            final PixelLocation anchorPoint = anchorViewModel.getAnchorLocation();
            // Subtracts half the image size so the image centre sits on the anchor. A 32 by 32
            // image at anchor (100,80) is drawn from (84,64), and an odd width such as 15 loses
            // the half pixel to integer division.
            final int x = anchorPoint.getX() - (anchorImage.getWidth() / 2);
            final int y = anchorPoint.getY() - (anchorImage.getHeight() / 2);

            graphics.drawImage(anchorImage, x, y, null);
        }
    }

    @Override
    public boolean isApplicableIn(final RenderingTarget renderingTarget) {
        // Draw on-screen only
        return renderingTarget == RenderingTarget.SCREEN;
    }

    @Override
    public String getIdentifier() {
        return "anchor";
    }

    /*
     * ==========================================================
     * We merely act as a passthrough for the view model's
     * update events
     * ==========================================================
     */
    @Override
    public void viewModelUpdate(final NewModelChangeEvent event) {
        // Every view-model event is forwarded, whatever its type.
        notifyObservers();
    }
}
