package com.quatetix.mscope.viewer.common.selection.rectangle;

import com.quatetix.mscope.common.media.PixelArea;
import com.quatetix.mscope.common.media.RelativeArea;
import com.quatetix.mscope.common.observer.SingleParameterObserver;
import com.quatetix.mscope.commonviewer.common.basic.rendering.AbstractImageAddOnRenderer;
import com.quatetix.mscope.commonviewer.common.basic.rendering.RenderingImagePosition;
import com.quatetix.mscope.viewer.common.selection.RegionSelection;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;

/**
 * Renders a rectangle.
 */
class RectangularSelectionAddOnRenderer extends AbstractImageAddOnRenderer
		implements SingleParameterObserver<RegionSelection, RelativeArea> {

	/**
	 * The default stroke to use for the selection rectangles.
	 */
	private static final Stroke SELECTION_RECTANGLE_STROKE = new BasicStroke(2f,
																			 BasicStroke.CAP_SQUARE,
																			 BasicStroke.JOIN_MITER,
																			 10f,
																			 new float[]{16, 20},
																			 0);

	/**
	 * The selection that we are observing.
	 */
	private final RegionSelection regionSelection;

	/**
	 * Create a new instances to observe the provided selection for updates.
	 *
	 * @param regionSelection the selection to observe.
	 */
	RectangularSelectionAddOnRenderer(final RegionSelection regionSelection) {
		this.regionSelection = regionSelection;
		// The selection keeps a reference to this renderer until destroy() removes it.
		regionSelection.addObserver(this);
	}

	@Override
	public void destroy() {
		try {
			// The removal sits in try so that super.destroy() still runs if it throws.
			regionSelection.removeObserver(this);
		} finally {
			super.destroy();
		}
	}

	/**
	 * Renders the selection rectangle of the observed selection.
	 * <p/>
	 * If there is no selection, nothing will be rendered at all.
	 *
	 * @param imageGraphics       the graphics instance that allows to render things into the image that is
	 *                            being viewed
	 * @param boundingBoxGraphics the graphics instance that allows to render things into the area
	 *                            currently displayed in relative bounding box terms
	 * @param viewportGraphics    the graphics instance that allows to render things into the area
	 *                            currently displayed in relative viewport terms
	 * @param imagePosition       describes how the image is currently placed on the panel
	 */
	public void renderInto(final Graphics2D imageGraphics,
						   final Graphics2D boundingBoxGraphics,
						   final Graphics2D viewportGraphics,
						   final RenderingImagePosition imagePosition) {
		// A zero-size selection (start equal to end) draws nothing here.
		if (regionSelection.hasSelection()) {
			// Drawing goes to a copy, so the dashed stroke and colour do not carry over into the
			// shared bounding box graphics. The copy is disposed inside this branch.
			final Graphics2D g = (Graphics2D) boundingBoxGraphics.create();
			g.setColor(Color.CYAN);
			g.setStroke(SELECTION_RECTANGLE_STROKE);

			// The area is converted against the current canvas size, so the outline follows canvas
			// resizes.
			final PixelArea r = new PixelArea(regionSelection.getSelectedAreaInBoundingBox(), imagePosition.getCanvasSize());
			g.drawRect(r.getX(), r.getY(), r.getWidth(), r.getHeight());

			g.dispose();
		}
	}

	public String getIdentifier() {
		return "selection";
	}

	/**
	 * Observes the current {@link RegionSelection} instance, which notifies this object
	 * whenever its data changed.
	 * <p/>
	 * This method is called on the UI thread to allow UI updates as direct reaction
	 * to the new parameter.
	 *
	 * @param observable the observable that is observed by this observer, and which sends the update.
	 * @param parameter  the new value that the observed change brought forth. This value is an
	 *                   instance of {@link RelativeArea}, and will never be {@code null}.
	 */
	public void observableUpdate(final RegionSelection observable, final RelativeArea parameter) {
		// The parameter is not used; renderInto asks the selection again on repaint.
		notifyObservers();
	}
}
