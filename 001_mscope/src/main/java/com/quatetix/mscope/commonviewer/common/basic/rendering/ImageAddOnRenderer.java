package com.quatetix.mscope.commonviewer.common.basic.rendering;

import com.quatetix.mscope.common.Identifiable;
import com.quatetix.mscope.common.observer.NoParameterObserver;
import com.quatetix.mscope.common.observer.Observable;

import java.awt.Graphics2D;

/**
 * An implementation of {@code ImageAddOnRenderer} will add a graphic visualisation to the a texture renderer
 */
public interface ImageAddOnRenderer extends Observable<NoParameterObserver<ImageAddOnRenderer>>,Identifiable
{
	/**
	 * Method to render into the supplied graphics the embedded visualisation
	 *
	 * @param canvasGraphics {@code Graphics2D} into which to paint the image filter.
	 * @param imageGraphics {@code Graphics2D} into which to paint the image filter.
	 * @param viewportGraphics {@code Graphics2D} into which to paint the image filter.
	 * @param paintedImagePosition {@code RenderingImagePosition} describing the position and the level of OffScreen virtual slide into which to add the graphics.
	 */
	public void renderInto ( Graphics2D canvasGraphics, Graphics2D imageGraphics, Graphics2D viewportGraphics, RenderingImagePosition paintedImagePosition );

}
