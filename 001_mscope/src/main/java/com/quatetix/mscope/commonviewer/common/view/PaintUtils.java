package com.quatetix.mscope.commonviewer.common.view;

import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.RelativeArea;
import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.common.media.Rotation;
import com.quatetix.mscope.imaging.AffineTransformUtils;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Paint;

public class PaintUtils {

	public static void paintTransparentBackground(Dimension size, Graphics2D graphics) {
		paintTransparentBackground(DEFAULT_TRANSPARENT_BACKGROUND_ALPHA_COMPOSITE, DEFAULT_TRANSPARENT_BACKGROUND_PAINT,
				size, graphics);
	}

	public static void paintTransparentBackground(float alphaComposite, Dimension size, Graphics2D graphics) {
		paintTransparentBackground(alphaComposite, DEFAULT_TRANSPARENT_BACKGROUND_PAINT, size, graphics);
	}

	public static void paintTransparentBackground(Paint paint, Dimension size, Graphics2D graphics) {
		paintTransparentBackground(DEFAULT_TRANSPARENT_BACKGROUND_ALPHA_COMPOSITE, paint, size, graphics);
	}

	public static void paintTransparentBackground(float alphaComposite, Paint paint, Dimension size,
			Graphics2D graphics) {
		// Works on a copy so the paint and composite set here never leak into the caller's
		// context; the copy is released at the end.
		Graphics2D g = (Graphics2D) graphics.create();
		g.setPaint(paint);
		// SRC_OVER with the given alpha blends the paint over what is already drawn; with the
		// defaults, white at 0.5 over black gives mid grey (about 128).
		g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alphaComposite));
		g.fillRect(0, 0, size.width, size.height);
		g.dispose();
	}

	/**
	 *
	 * @param targetArea
	 *            target area of rectangle to be painted
	 * @param color1
	 *            primary color for paint
	 * @param color2
	 *            secondary color for paint (e.g. shadow)
	 * @param imageWidth
	 *            image width (for exact positioning)
	 * @param imageHeight
	 *            image height (for exact positioning)
	 * @param g
	 *            graphics context to paint into
	 */
	public static void drawTargetRectangle(RelativeArea targetArea, Color color1, Color color2, int imageWidth,
			int imageHeight, Graphics2D g) {
		// Relative coordinates are scaled to pixels and truncated toward zero, e.g. x 0.25 on a
		// width of 640 gives 160.
		int x = (int) (targetArea.getX() * imageWidth);
		int y = (int) (targetArea.getY() * imageHeight);
		int w = (int) (targetArea.getWidth() * imageWidth);
		int h = (int) (targetArea.getHeight() * imageHeight);
		int xCenter = (int) (targetArea.getCenter().getX() * imageWidth);
		int yCenter = (int) (targetArea.getCenter().getY() * imageHeight);

		g.setColor(color1);
		// Crosshair arms stop at the rectangle; the +1 starts past the right/bottom border, which
		// drawRect puts at x + w and y + h.
		g.drawLine(0, yCenter, x, yCenter);
		g.drawLine(x + w + 1, yCenter, imageWidth, yCenter);
		g.drawLine(xCenter, 0, xCenter, y);
		g.drawLine(xCenter, y + h + 1, xCenter, imageHeight);


		// The second colour is drawn one pixel lower or further right, as a shadow that keeps the
		// lines visible on light and dark images.
		g.setColor(color2);
		g.drawLine(0, yCenter + 1, x, yCenter + 1);
		g.drawLine(x + w + 1, yCenter + 1, imageWidth, yCenter + 1);
		g.drawLine(xCenter + 1, 0, xCenter + 1, y);
		g.drawLine(xCenter + 1, y + h + 1, xCenter + 1, imageHeight);

		// draw the target rectangle if it is large enough
		if (w > 3 && h > 3) {
			g.setColor(color1);
			g.drawRect(x, y, w, h);
			g.setColor(color2);
			g.drawRect(x + 1, y + 1, w, h);
		}
	}

	/**
	 *
	 * @param center
	 *            center around which the cross is drawn
	 * @param targetArea
	 *            target area of rectangle to be painted
	 * @param color1
	 *            primary color for paint
	 * @param color2
	 *            secondary color for paint (e.g. shadow)
	 * @param imageSize
	 *            image size (for exact positioning)
	 * @param g
	 *            graphics context to paint into
	 * @param rotation
	 *            rotation applied to the target rectangle
	 */
	public static void drawTargetRectangleCross(RelativeLocation center, RelativeArea targetArea, Color color1,
			Color color2, PixelDimension imageSize, Graphics2D g, Rotation rotation) {
		int imageWidth = imageSize.getWidth();
		int imageHeight = imageSize.getHeight();

		int xOffset = (int) (center.getX() * imageWidth);
		int yOffset = (int) (center.getY() * imageHeight);
		g.setColor(color1);
		g.drawLine(0, yOffset, imageWidth, yOffset);
		g.drawLine(xOffset, 0, xOffset, imageHeight);

		g.setColor(color2);
		g.drawLine(0, yOffset + 1, imageWidth, yOffset + 1);
		g.drawLine(xOffset + 1, 0, xOffset + 1, imageHeight);

		// Under rotation the relative size refers to the bounding box of the rotated image, not
		// the image itself.
		PixelDimension bb = rotation != Rotation.NO_ROTATION
				? AffineTransformUtils.getBoundingBoxDimension(imageSize, rotation) : imageSize;

		int w = (int) (targetArea.getWidth() * bb.getWidth());
		int h = (int) (targetArea.getHeight() * bb.getHeight());

		// draw a rectangle around the center if it is large enough
		if (w > 3 && h > 3) {
			// The rectangle is built around the origin so that the translate and rotate below turn
			// it about the cross centre.
			int x = (int) (-targetArea.getWidth() / 2.0 * bb.getWidth());
			int y = (int) (-targetArea.getHeight() / 2.0 * bb.getHeight());
			// Copy so the translate and rotate do not affect g for later drawing.
			Graphics2D gr = (Graphics2D) g.create();
			gr.translate(xOffset, yOffset);
			if (rotation != Rotation.NO_ROTATION) {
				gr.rotate(rotation.theta);
			}
			gr.setColor(color1);
			gr.drawRect(x, y, w, h);
			gr.setColor(color2);
			gr.drawRect(x + 1, y + 1, w, h);
			gr.dispose();

		}
	}

	public static final Paint DEFAULT_TRANSPARENT_BACKGROUND_PAINT = Color.WHITE;

	public static final float DEFAULT_TRANSPARENT_BACKGROUND_ALPHA_COMPOSITE = 0.5f;
}
