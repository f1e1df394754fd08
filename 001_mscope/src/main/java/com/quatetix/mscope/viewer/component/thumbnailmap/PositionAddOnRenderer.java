/*
 * Draws a rectangle on a thumbnail that marks the area another view currently shows. It reads that
 * view's position from an observable provider, which it subscribes to in the constructor. Each
 * position change is passed on as a notification from this renderer so that its host repaints.
 * Each render takes the latest position and draws the target rectangle in viewport coordinates,
 * scaled to the canvas size. destroy must be called to unsubscribe from the provider.
 */
package com.quatetix.mscope.viewer.component.thumbnailmap;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.ProviderObserver;
import com.quatetix.mscope.commonviewer.common.basic.rendering.AbstractImageAddOnRenderer;
import com.quatetix.mscope.commonviewer.common.basic.rendering.RenderingImagePosition;
import com.quatetix.mscope.commonviewer.common.view.PaintUtils;
import com.quatetix.mscope.imaging.PaintedImagePosition;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * Add-on renderer drawing to show the position of another view.
 *
 */
public class PositionAddOnRenderer extends AbstractImageAddOnRenderer implements ProviderObserver<PaintedImagePosition>,
		Destroyable {

	private final ObservableProvider<PaintedImagePosition> imagePositionProvider;

	public PositionAddOnRenderer(final ObservableProvider<PaintedImagePosition> imagePositionProvider) {
		this.imagePositionProvider = imagePositionProvider;
		// Registering in the constructor publishes this before any subclass is fully built.
		imagePositionProvider.addObserver(this);
	}

	@Override
	public void destroy() {
		// The finally block makes the superclass cleanup run even if removing the observer throws.
		try {
			imagePositionProvider.removeObserver(this);
		} finally {
			super.destroy();
		}
	}

	@Override
	public void renderInto(final Graphics2D imageGraphics, final Graphics2D boundingBoxGraphics,
			final Graphics2D viewportGraphics, final RenderingImagePosition imagePosition) {

		// The position is read fresh on each render instead of being cached from the updates.
		final PaintedImagePosition displayedPosition = imagePositionProvider.getValue();

		final PixelDimension imageSize = imagePosition.getCanvasSize();

		// Drawing on a copy keeps colour and stroke changes away from the caller's graphics; the
		// copy is disposed after use.
		final Graphics2D rg2d = (Graphics2D) viewportGraphics.create();
		PaintUtils.drawTargetRectangle(displayedPosition.getRelativeViewportAreaInCanvas(), Color.WHITE, Color.BLACK,
				imageSize.getWidth(), imageSize.getHeight(), rg2d);
		rg2d.dispose();
	}

	@Override
	public String getIdentifier() {
		return "position";
	}

	@Override
	public void observableUpdate(final ObservableProvider<PaintedImagePosition> observable,
			final PaintedImagePosition parameter) {
		// The new position itself is ignored; the next render reads it from the provider.
		notifyObservers();
	}
}
