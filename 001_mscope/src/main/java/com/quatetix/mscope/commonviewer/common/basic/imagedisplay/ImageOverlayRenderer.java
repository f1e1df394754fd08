package com.quatetix.mscope.commonviewer.common.basic.imagedisplay;

import com.quatetix.mscope.common.Identifiable;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.observer.NoParameterObserver;
import com.quatetix.mscope.common.observer.Observable;
import com.quatetix.mscope.commonviewer.common.basic.RenderingTarget;
import com.quatetix.mscope.imaging.PaintedImagePosition;

import java.awt.Graphics2D;

/**
 * Renders overlying objects over the current image-being-displayed.
 *<p>
 *
 *
 * @see ImageOverlaysRenderer
 */
public interface ImageOverlayRenderer extends Observable<NoParameterObserver<ImageOverlayRenderer>>, Identifiable
{

    /**
     * Renders overlying objects into the provided {@code Graphics2D} object,
     * using the positioning implied by the provided paintable area and
     * painted image position.
     *
     * @param overlayGraphics a graphic {@link Graphics2D} object to use for the render.
     * @param paintableArea   the size of the paintable area for the overlying object(s).
     * @param paintPosition   the current position at which the image representing the slide
     *                        is painted, which can be used for positioning the overlying objects.
     */
    void renderInto(Graphics2D overlayGraphics,
                    PixelDimension paintableArea,
                    PaintedImagePosition paintPosition);


    /**
     * Tells whether this renderer draws for the given target. The default in
     * AbstractImageOverlayRenderer accepts only SCREEN and EXPORT_ALL.
     */
    boolean isApplicableIn(RenderingTarget renderingTarget);
}
