package com.quatetix.mscope.commonviewer.common.basic.rendering;

import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.imaging.PaintedImagePosition;
import com.quatetix.mscope.imaging.RequestedImagePosition;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Specification of a ImageRenderer which can paint the view window of an {@code OffScreenImage} into a Java2D graphics context.
 */
public interface ImageRenderer
{
	/**
	 * The {@code NoImageRenderer} will not paint any image at all.
	 *
	 */
	public static final ImageRenderer NO_IMAGE_RENDERER = new ImageRenderer()
	{
		// Ignores every argument and never draws into the graphics context.
		@Override
		public PaintedImagePosition renderInto ( BufferedImage imageToRender, PaintedImagePosition oldPaintedImagePosition, RequestedImagePosition requestedImagePosition, Graphics2D viewPortGraphics, PixelDimension viewportSize )
		{
			// Returns the shared empty position instead of null, so callers always get a result
			// that states nothing was painted, whatever the previous or requested position was.
			return PaintedImagePosition.NO_PAINTED_IMAGE_POSITION;
		}
	};

	/**
	 * Paint the specified image (which is already resampled) into the graphics context, filling the view window.
	 *
	 * @param imageToRender {@code BufferedImage} which to render onto the graphics context.
	 * @param oldPaintedImagePosition {@code PaintedImagePosition} describing the last time we painted the image.
	 * @param requestedImagePosition {@code RequestedImagePosition} describing where we want to stand in the image.
	 * @param graphicsToPaintInto {@code Graphics2D} context on which to render the image.
	 * @param viewPortSize {@code PixelDimension} describing the size of the viewport on to which we will paint the filtered image.
	 * @return The method must return a {@code PaintedImagePosition} describing what it really painted.
	 */
	public PaintedImagePosition renderInto ( BufferedImage imageToRender, PaintedImagePosition oldPaintedImagePosition, RequestedImagePosition requestedImagePosition, Graphics2D graphicsToPaintInto, PixelDimension viewPortSize );
}
