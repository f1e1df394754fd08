package com.quatetix.mscope.viewer.common.selection.fixedsquare;

import com.quatetix.mscope.common.media.PixelArea;
import com.quatetix.mscope.common.media.RelativeArea;
import com.quatetix.mscope.common.observer.SingleParameterObserver;
import com.quatetix.mscope.commonviewer.common.basic.rendering.AbstractImageAddOnRenderer;
import com.quatetix.mscope.commonviewer.common.basic.rendering.RenderingImagePosition;
import com.quatetix.mscope.viewer.common.selection.RegionSelection;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.Area;

/**
 * Renders the selection.
 */
class FixedSquareAddOnRenderer extends AbstractImageAddOnRenderer
        implements SingleParameterObserver<RegionSelection, RelativeArea> {

	/**
	 * The default stroke to use for the selection rectangles.
	 */
	private static final Stroke SELECTION_RECTANGLE_STROKE = new BasicStroke(2f,
	                                                                         BasicStroke.CAP_SQUARE,
	                                                                         BasicStroke.JOIN_MITER,
	                                                                         10f);

	/**
	 * The selection that we are observing.
	 */
	private final RegionSelection regionSelection;

	/**
	 * Create a new instances to observe the provided selection for updates.
	 *
	 * @param regionSelection
	 * 		the selection to observe.
	 */
	FixedSquareAddOnRenderer(final RegionSelection regionSelection) {
		// The selection keeps a reference to this renderer from here on, until destroy() removes
		// it again.
		this.regionSelection = regionSelection;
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
	 * Renders the selection rectangle of the observed selection and greys out
	 * everything outside of it.
	 * <p/>
	 * If nothing is selected, the whole canvas is greyed out.
	 *
	 * @param imageGraphics
	 * 		the graphics instance that allows to render things into the image that is
	 * 		being viewed
	 * @param boundingBoxGraphics
	 * 		the graphics instance that allows to render things into the area
	 * 		currently displayed in relative bounding box terms
	 * @param viewportGraphics
	 * 		the graphics instance that allows to render things into the area
	 * 		currently displayed in relative viewport terms
	 * @param imagePosition
	 * 		describes how the image is currently placed on the panel
	 */
	public void renderInto(
			final Graphics2D imageGraphics,
			final Graphics2D boundingBoxGraphics,
			final Graphics2D viewportGraphics,
			final RenderingImagePosition imagePosition) {

		final RelativeArea area = regionSelection.getSelectedAreaInBoundingBox();
		// Drawing goes to a copy, so the stroke, colour and composite set below do not carry over
		// into the shared bounding box graphics; the copy is disposed at the end.
		final Graphics2D g = (Graphics2D) boundingBoxGraphics.create();

		// The grey overlay starts as the whole canvas; a selected square is cut out of it, so only
		// the outside is greyed.
		Area nonArea = new Area(new Rectangle(0, 0, imagePosition.getCanvasSize().getWidth(),
				imagePosition.getCanvasSize().getHeight()));

		// This is an identity check: only the EMPTY_RELATIVE_AREA instance counts as "nothing
		// selected".
		if (area != RelativeArea.EMPTY_RELATIVE_AREA) {
			g.setStroke(SELECTION_RECTANGLE_STROKE);
			g.setColor(Color.CYAN);

			final PixelArea r = new PixelArea(area, imagePosition.getCanvasSize());
			g.drawRect(r.getX(), r.getY(), r.getWidth(), r.getHeight());

			// The cut-out uses the same rectangle as the cyan outline, so the grey ends at the
			// border.
			nonArea.subtract(new Area(new Rectangle(r.getX(), r.getY(), r.getWidth(), r.getHeight())));
		}

		g.setColor(Color.GRAY);


		// Half-transparent source-over lets the image show through the grey. It is set after the
		// outline is drawn, so the cyan rectangle stays opaque.
		g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
		g.fill(nonArea);

		g.dispose();
	}

	@Override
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
	 * @param observable
	 * 		the observable that is observed by this observer, and which sends the update.
	 * @param parameter
	 * 		the new value that the observed change brought forth. This value is an
	 * 		instance of {@link RelativeArea}, and will never be {@code null}.
	 */
	public void observableUpdate(final RegionSelection observable, final RelativeArea parameter) {
		// The parameter is not used; renderInto reads the selection again when it repaints.
		notifyObservers();
	}
}
