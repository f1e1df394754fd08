/*
 * Shades everything in the visible image area outside a slide's rotated clipping rectangle with
 * near-opaque grey, then outlines that rectangle. It draws only when there is a slide model with
 * both an initial rotation and clipping corners. getShape maps the two relative corners to layer
 * pixels, passes them through a memoized transform for the rotation and builds a four-point
 * polygon. renderInto then rotates that polygon about the layer centre by the same angle. A slide
 * description change only triggers a repaint.
 */
package com.quatetix.mscope.viewer.component.status;

import com.quatetix.mscope.common.datatypes.Tuple2;
import com.quatetix.mscope.common.media.PixelArea;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.common.media.Rotation;
import com.quatetix.mscope.common.media.transform.MemoizedAffineTransform;
import com.quatetix.mscope.common.media.transform.MutableXYPair;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.ProviderObserver;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.commonviewer.common.basic.rendering.AbstractImageAddOnRenderer;
import com.quatetix.mscope.commonviewer.common.basic.rendering.RenderingImagePosition;
import com.quatetix.mscope.emapiclient.ehp.slidemodel.SlideModel;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;

public class ExtractionRegionAddOnRenderer extends AbstractImageAddOnRenderer
{
	private static final float OPACITY = 0.9f;
	private static final float BOX_LINE_WIDTH = 2.0f;

	private final ObservableProvider<DisplayedSlideDescription> slideDescriptionProvider;
	/**
	 * Transform cache kept across renders; getShape replaces it with the result of getFor for the
	 * current rotation, centre and width.
	 */
	private volatile MemoizedAffineTransform affineTransform;

	public ExtractionRegionAddOnRenderer(ObservableProvider<DisplayedSlideDescription> slideDescriptionProvider)
	{
		this.slideDescriptionProvider = slideDescriptionProvider;
		this.slideDescriptionProvider.addObserver(this.slideDescriptionObserver);
	}

	@Override
	public void destroy()
	{
		try
		{
			this.slideDescriptionProvider.removeObserver(this.slideDescriptionObserver);
			this.slideDescriptionObserver = null;
		}
		finally
		{
			super.destroy();
		}
	}

	@Override
	public void renderInto(Graphics2D imageGraphics, Graphics2D boundingBoxGraphics, Graphics2D viewportGraphics,
			RenderingImagePosition imagePosition)
	{
		SlideModel slideModel = this.slideDescriptionProvider.getValue().getSlideModel();

		if (slideModel != SlideModel.NO_SLIDE_MODEL && slideModel.getInitialRotation() != Rotation.NO_ROTATION &&
				slideModel.getClippingCorners() != SlideModel.NO_CLIPPING_CORNERS)
		{
			PixelDimension layerSize = imagePosition.getLayer().getLayerSize();
			Shape shape = getShape(slideModel.getClippingCorners(), slideModel.getInitialRotation().theta,
					imagePosition);

			Area shapeArea =
					new Area(shape);

			// Rotates about the layer centre; width / 2 is integer division, so a 1001-pixel layer
			// turns about x = 500, the same centre getShape passes to the transform.
			shapeArea.transform(
					AffineTransform.getRotateInstance(slideModel.getInitialRotation().theta, layerSize.getWidth() / 2,
							layerSize.getHeight() / 2));

			PixelArea area = imagePosition.getViewportBoundingAreaInImage();

			Area surroundingArea = new Area(
					new Rectangle(area.getX(), area.getY(), area.getWidth(), area.getHeight()));

			// Exclusive-or leaves the visible rectangle minus the region, plus any part of the
			// region lying outside the visible rectangle; both parts are filled.
			surroundingArea.exclusiveOr(shapeArea);

			Graphics2D g2d = (Graphics2D) imageGraphics.create();
			g2d.setPaint(Color.GRAY);
			// OPACITY 0.9 lets 10% of the image show through the grey.
			g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, OPACITY));

			g2d.fill(surroundingArea);

			g2d.dispose();

			// Draw a box around the corners
			g2d = (Graphics2D) imageGraphics.create();
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

			g2d.setStroke(new BasicStroke(BOX_LINE_WIDTH));
			g2d.rotate(slideModel.getInitialRotation().theta, layerSize.getWidth() / 2, layerSize.getHeight() / 2);
			g2d.draw(shape);

			g2d.dispose();
		}
	}

	@Override
	public String getIdentifier()
	{
		return "extraction";
	}

	private Shape getShape(Tuple2<RelativeLocation, RelativeLocation> corners, double rotation,
			RenderingImagePosition imagePosition)
	{
		PixelDimension layerSize = imagePosition.getLayer().getLayerSize();

		// Scales the relative corner locations to pixels of the current layer.
		PixelLocation basepoint = new PixelLocation(corners._1, layerSize);
		PixelLocation endpoint = new PixelLocation(corners._2, layerSize);

		double centerX = layerSize.getWidth() / 2;
		double centerY = layerSize.getHeight() / 2;

		int layerWidth = layerSize.getWidth();

		MemoizedAffineTransform mat = this.affineTransform;
		// The first call builds the transform; later calls ask the cached one, through getFor, for
		// a transform matching these parameters.
		mat = mat == null ? new MemoizedAffineTransform(rotation, centerX, centerY, layerWidth) : mat.getFor(rotation,
				centerX, centerY, layerWidth);

		this.affineTransform = mat;

		// Only the first transform of the pair is used.
		com.quatetix.mscope.common.media.transform.AffineTransform transform = mat.getTransforms()._1;

		MutableXYPair transformedBasepoint = transform.transform(new MutableXYPair(basepoint.getX(), basepoint.getY()));
		MutableXYPair transformedEndpoint = transform.transform(new MutableXYPair(endpoint.getX(), endpoint.getY()));

		// The two corners are treated as opposite vertices: transformed points (10, 20) and (110,
		// 80) give vertices (10,20), (10,80), (110,80), (110,20), each rounded to whole pixels.
		Polygon p = new Polygon();

		p.addPoint((int) Math.round(transformedBasepoint.getX()), (int) Math.round(transformedBasepoint.getY()));
		p.addPoint((int) Math.round(transformedBasepoint.getX()), (int) Math.round(transformedEndpoint.getY()));
		p.addPoint((int) Math.round(transformedEndpoint.getX()), (int) Math.round(transformedEndpoint.getY()));
		p.addPoint((int) Math.round(transformedEndpoint.getX()), (int) Math.round(transformedBasepoint.getY()));

		return p;
	}

	private ProviderObserver<DisplayedSlideDescription> slideDescriptionObserver = new ProviderObserver<DisplayedSlideDescription>()
	{
		@Override
		public void observableUpdate(ObservableProvider<DisplayedSlideDescription> observable,
				DisplayedSlideDescription parameter)
		{
			ExtractionRegionAddOnRenderer.this.notifyObservers();
		}
	};
}
