package com.quatetix.mscope.commonviewer.common.basic.rendering;

import com.quatetix.mscope.common.media.PixelArea;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.RelativeArea;
import com.quatetix.mscope.common.media.Rotation;
import com.quatetix.mscope.common.media.transform.PixelLocationAffineTransform;
import com.quatetix.mscope.imaging.slides.virtual.VirtualLayer;

/**
 * The {@code RenderingImagePosition} is the interface needed by actual rendering pipelines to know what their target context looks like.
 */
public interface RenderingImagePosition
{

	/**
	 * Method to retrieve the {@code VirtualLayer} from which the rendered tiles need to be taken.
	 *
	 * @return The {@code VirtualLayer} that describes the tiles that we will render.
	 */
	public VirtualLayer getLayer();

	/**
	 *
	 * @return The method will return the rotation of the image within the viewport.
	 */
	public Rotation getRotation();

	/**
	 *
	 * @return The method will return the size of the viewport onto which we will draw the final rendered image.
	 */
	public PixelDimension getViewportSize();

	/**
	 * Method to ask instance for the position of the painted image inside the graphics context in terms of pixels.
	 *
	 * @return The method will return the {@code PixelArea} describing the area inside the Graphics2D context occupied by the image.
	 */
	public PixelArea getViewportAreaInCanvas();

	/**
	 *
	 * @return the canvas size of the rendering surface.
	 */
	public PixelDimension getCanvasSize();

	/**
	 * Method to ask instance for the position of the viewport inside this image, in terms of pixels (inside the image).
	 *
	 * @return The method returns the bounding box of the viewport inside the image this {@code RenderingImagePosition} instance considers.
	 */
	public PixelArea getViewportBoundingAreaInImage();

	/**
	 * Method to ask instance for the relative position of the viewport inside this image.
	 *
	 * @return The method returns the bounding box of the viewport inside the image this {@code RenderingImagePosition} instance considers.
	 */
	public RelativeArea getRelativeViewportBoundingAreaInImage();

	/**
	 * Method to calculate a new {@code PixelLocationAffineTransform} that allows to transform a location in the viewport into an absolute Image location.
	 *
	 * @return The method returns a Pixel to pixel transform to map a pixel postion inside the bounding box of the viewport into an absolute location in the image as nominated on that layer.
	 */
	public PixelLocationAffineTransform getTransform();
}
