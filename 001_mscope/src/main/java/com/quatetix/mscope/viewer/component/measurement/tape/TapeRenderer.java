/*
 * Draws every tape in the measurement model as a cyan bar with end ticks over the image and, when
 * a length is known, adds a yellow label with the formatted length near the tape's end. The
 * renderer observes the model from construction until destroy, and calls notifyObservers on
 * tape-list changes so the display repaints. renderInto converts each tape's relative points into
 * layer pixels; the static paintTape maps them to viewport pixels, skips lines outside the
 * viewport and keeps the label on screen.
 */
package com.quatetix.mscope.viewer.component.measurement.tape;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.commonviewer.common.basic.rendering.AbstractImageAddOnRenderer;
import com.quatetix.mscope.commonviewer.common.basic.rendering.RenderingImagePosition;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGObserver;
import com.quatetix.mscope.commonviewer.common.modelng.ModelUpdate;
import com.quatetix.mscope.viewer.component.measurement.MediaMeasurementParameter;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.text.NumberFormat;

/**
 * An add-on for rendering a tape on an image.
 */
public class TapeRenderer extends AbstractImageAddOnRenderer implements ModelNGObserver<MediaMeasurementParameter>, Destroyable
{
	private final ModelNG<MediaMeasurementParameter> measurementModel;
	private final NumberFormat numberFormat;

	/**
	 * Constructor.
	 */
	public TapeRenderer(ModelNG<MediaMeasurementParameter> measurementModel, NumberFormat numberFormat)
	{
		this.measurementModel = measurementModel;
		this.numberFormat = numberFormat;
		this.measurementModel.addObserver(this);
	}

	@Override
	public void destroy()
	{
		// Unregistering sits in the try so that the superclass cleanup still runs if the removal
		// throws.
		try
		{
			this.measurementModel.removeObserver(this);
		}
		finally
		{
			super.destroy();
		}
	}

	@Override
	public void observableUpdate(ModelNG<MediaMeasurementParameter> observable, ModelUpdate<MediaMeasurementParameter> elementCollection)
	{
		if (elementCollection.isParamAffected(MediaMeasurementParameter.TAPES_PARAMETER))
		{
			this.notifyObservers();
		}
	}

	@Override
	public void renderInto(Graphics2D imageGraphics, Graphics2D boundingBoxGraphics, Graphics2D viewportGraphics, RenderingImagePosition imagePosition)
	{
		if (!this.measurementModel.hasValue(MediaMeasurementParameter.TAPES_PARAMETER))
		{
			return;
		}
		for (ModelNG<TapeParameter> tape : this.measurementModel.getValue(MediaMeasurementParameter.TAPES_PARAMETER))
		{
			renderTapeInto(tape, imageGraphics, imagePosition);
		}
	}

	@Override
	public String getIdentifier()
	{
		return "tape";
	}

	/**
	 * Renders a measure tape onto the image.
	 */
	private void renderTapeInto(ModelNG<TapeParameter> tape, Graphics2D graphics, RenderingImagePosition displayedImagePosition)
	{
		// Relative locations are scaled by the displayed layer's size; for example, x 0.25 on a
		// layer 2000 pixels wide rounds to pixel 500.
		PixelDimension layerSize = displayedImagePosition.getLayer().getLayerSize();

		RelativeLocation startingPoint = tape.getValue(TapeParameter.START_PARAMETER);
		RelativeLocation endingPoint = tape.getValue(TapeParameter.END_PARAMETER);
		paintTape(
				graphics,
				displayedImagePosition,
				Color.CYAN,
				(int) Math.round(layerSize.getWidth() * startingPoint.getX()),
				(int) Math.round(layerSize.getWidth() * endingPoint.getX()),
				(int) Math.round(layerSize.getHeight() * startingPoint.getY()),
				(int) Math.round(layerSize.getHeight() * endingPoint.getY()),
				tape.getValue(TapeParameter.LENGTH_PARAMETER),
				this.numberFormat);
	}

	/**
	 * This method draws a tape line on top of a graphics.
	 */
	public static void paintTape(Graphics2D g,
			RenderingImagePosition displayedImagePosition,
			Color lineColor,
			int basepointX,
			int endpointX,
			int basepointY,
			int endpointY,
			double umDistance,
			NumberFormat numberFormat)
	{
		// Drawing uses a copy of the graphics with an identity transform, because points are
		// converted to viewport pixels by hand below; disposing the copy leaves the caller's
		// graphics unchanged.
		Graphics2D g2d = (Graphics2D) g.create();
		g2d.setTransform(new AffineTransform());
		PixelLocation start = displayedImagePosition.getTransform().imageLocToViewportLoc(basepointX, basepointY);
		PixelLocation end = displayedImagePosition.getTransform().imageLocToViewportLoc(endpointX, endpointY);
		int startX = start.getX();
		int startY = start.getY();
		int endX = end.getX();
		int endY = end.getY();

		Rectangle viewPort = new Rectangle(0, 0, displayedImagePosition.getViewportSize().getWidth(), displayedImagePosition.getViewportSize().getHeight());
		Line2D tape = new Line2D.Float(startX, startY, endX, endY);
		if (!viewPort.intersectsLine(tape))
		{
			// line is not on viewport -> simply don't draw
			g2d.dispose();
			return;
		}

		g2d.setPaint(lineColor);
		// Viewport length of the tape, kept at least 1; for example, offsets of 3 and 4 give 5.
		int dist = Math.max((int) Math.round(Math.sqrt(Math.pow(endX - startX, 2) + Math.pow(endY - startY, 2))), 1);

		// Enable anti-aliased lines
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		g2d.setStroke(new BasicStroke(3));
		// The polyline runs along the x axis from 0 to dist, with 10-pixel ticks at both ends,
		// drawn as tick, bar, tick before it is rotated into place.
		int[] xpoints = { 0, 0, 0, dist, dist, dist };
		int[] ypoints = { -5, 5, 0, 0, 5, -5 };

		double angle = 0;
		// Angle from start to end, with y growing downward: atan covers ends to the right,
		// subtracting pi handles ends to the left, and vertical lines get plus or minus pi/2. For
		// example, start (0,0) and end (-10,10) gives atan(-1) - pi = -5pi/4, pointing down-left.
		if (endX != startX)
		{
			double tan = (endY - (double) startY) / (endX - startX);
			angle = (endX < startX) ? Math.atan(tan) - Math.PI : Math.atan(tan);
		}
		else if (startY < endY)
		{
			angle = Math.PI / 2;
		}
		else if (startY > endY)
		{
			angle = -Math.PI / 2;
		}

		// A second copy holds the translate and rotate, so the label below is drawn in unrotated
		// viewport coordinates.
		Graphics2D _g2d = (Graphics2D) g2d.create();
		_g2d.translate(startX, startY);
		if (angle != 0)
		{
			_g2d.rotate(angle);
		}
		_g2d.drawPolyline(xpoints, ypoints, 6);
		_g2d.dispose();

		if (umDistance > 0)
		{
			String s = (umDistance > 0) ? numberFormat.format(umDistance) : "-";
			g2d.setFont(new Font("SansSerif", Font.PLAIN, 14));
			int rectW = g2d.getFontMetrics().stringWidth(s) + 4;
			int rectH = 16;

			// calculate translation to ensure that box is drawn in a readable angle
			double helpAngle = angle + Math.PI / 2;
			// The factors push the label box beyond the end point: for angle 0, xTranslationFactor
			// is sin(pi/2) = 1 and yTranslationFactor is cos(-pi/2) = 0, so the box starts about 7
			// pixels right of the end and is centred on it vertically.
			double xTranslationFactor = Math.sin(helpAngle) + Math.sin(helpAngle) * Math.pow(Math.cos(helpAngle), 2);
			double helpAngle2 = angle - Math.PI / 2;
			double yTranslationFactor = Math.cos(helpAngle2) + Math.cos(helpAngle2) * Math.pow(Math.sin(helpAngle2), 2);

			int x = endX + (int) (xTranslationFactor * ((rectW + 15) / 2.0)) - rectW / 2;
			int y = endY + (int) (yTranslationFactor * ((rectH + 15) / 2.0)) - rectH / 2;
			// With the end off screen, the label is slid back along the tape to where it crosses
			// the viewport edge that the end lies beyond, using the tape's angle.
			if (!viewPort.contains(new Point(endX, endY)))
			{
				// we have a problem - calculate position on viewport for proper drawing
				double vpX1 = viewPort.x;
				double vpY1 = viewPort.y;
				double vpX2 = viewPort.x + viewPort.width;
				double vpY2 = viewPort.y + viewPort.height;

				if (tape.intersectsLine(vpX1, vpY1, vpX1, vpY2) && endX < vpX1)
				{
					y -= Math.rint(Math.sin(angle) * ((endX - vpX1) / Math.cos(angle)));
				}
				else if (tape.intersectsLine(vpX2, vpY1, vpX2, vpY2) && endX > vpX2)
				{
					y -= Math.rint(Math.sin(angle) * ((endX - vpX2) / Math.cos(angle)));
				}
				else if (tape.intersectsLine(vpX1, vpY1, vpX2, vpY1) && endY < vpY1)
				{
					x -= Math.rint(Math.cos(angle) * ((endY - vpY1) / Math.sin(angle)));
				}
				else if (tape.intersectsLine(vpX1, vpY2, vpX2, vpY2) && endY > vpY2)
				{
					x -= Math.rint(Math.cos(angle) * ((endY - vpY2) / Math.sin(angle)));
				}
			}
			// Clamping keeps the whole box inside the viewport; if the box is wider than the
			// viewport, the left edge wins.
			x = Math.min(x, viewPort.x + viewPort.width - rectW);
			x = Math.max(x, viewPort.x);
			y = Math.min(y, viewPort.y + viewPort.height - rectH);
			y = Math.max(y, viewPort.y);
			Rectangle textRect = new Rectangle(x, y, rectW, rectH);
			g2d.setPaint(Color.yellow);
			g2d.fill(textRect);

			g2d.setPaint(Color.black);
			g2d.draw(textRect);

			// The baseline sits 14 pixels below the box top, fitting the 14-point font in the
			// 16-pixel box.
			g2d.drawString(s, x + 2, y - 4 + 18);
		}
		g2d.dispose();
	}

}
