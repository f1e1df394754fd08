package com.quatetix.mscope.commonviewer.common.basic.imagedisplay;

import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.commonviewer.common.basic.RenderingTarget;
import com.quatetix.mscope.imaging.PaintedImagePosition;

import java.awt.Graphics2D;

/**
 * Renders overlying objects over the current image-being-displayed.
 *<p>
 * @see ImageOverlayRenderer
 *
 */
public interface ImageOverlaysRenderer  {

    /**
     * Renders overlying objects into the provided {@code Graphics2D} object,
     * using the positioning implied by the provided paintable area and
     * painted image position.
     *
     * @param overlayGraphics a graphic {@link Graphics2D} object to use for the render.
     * @param paintableArea the size of the paintable area for the overlying object(s).
     * @param paintPosition the current position at which the image representing the slide
     *                      is painted, which can be used for positioning the overlying objects.
     * @param displayedPaintingTarget the target for which the operation is performed.
     */
    void renderInto(Graphics2D overlayGraphics, PixelDimension paintableArea, PaintedImagePosition paintPosition, RenderingTarget displayedPaintingTarget);

    /**
     * A no-op {@code ImageOverlaysRenderer} which you can
     * use where none are needed.
     */

    public static final ImageOverlaysRenderer NO_IMAGE_OVERLAY_RENDERER = new ImageOverlaysRenderer() {
        // Ignores every argument, including the target, and draws nothing. It is the placeholder
        // where no overlays exist, so callers need no null check.
        @Override
        public void renderInto(final Graphics2D overlayGraphics, final PixelDimension paintableArea, final PaintedImagePosition paintPosition, final RenderingTarget displayedPaintingTarget) {
            //no op
        }
    };
}
