/*
 * A PaintedImagePosition for a width×height canvas that reports itself as fully painted,
 * unrotated, with an identity transform and an empty layer of the same size. Canvas size and
 * viewport size are both that dimension, and the viewport area spans the whole canvas, so the
 * rotation checks in ImagePositionUtil treat it as unrotated. Every value is fixed in the
 * constructor.
 */
package com.quatetix.mscope.imaging;

import com.quatetix.mscope.common.media.PixelArea;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.common.media.RelativeArea;
import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.common.media.Rotation;
import com.quatetix.mscope.common.media.transform.PixelLocationAffineTransform;
import com.quatetix.mscope.imaging.slides.virtual.VirtualLayer;
import com.quatetix.mscope.imaging.slides.virtual.impl.VirtualImageBuilder;

public class DefaultSingularLayerFullPaintedImagePositionImpl implements PaintedImagePosition {

	private final PixelDimension dimension;
	private final PixelArea area;
	private final VirtualLayer layer;
	private final PixelLocation center;
	
	public DefaultSingularLayerFullPaintedImagePositionImpl(int width, int height) {
		dimension = new PixelDimension(width, height);
		area = PixelArea.createForDimension(width, height);
		// Each instance gets its own empty layer, and isPaintedPositionCorrespondingToRequest
		// compares layers with ==, so two instances of the same size never count as the same
		// layer.
		layer = VirtualImageBuilder.getEmptyVirtualLayer(new PixelDimension(width, height));
		center = area.getCenter();
	}

	@Override
	public PixelDimension getCanvasSize() {
		return dimension;
	}

	@Override
	public RelativeArea getRelativeViewportAreaInCanvas() {
		return RelativeArea.COMPLETE_RELATIVE_AREA;
	}

	@Override
	public PixelArea getViewportAreaInCanvas() {
		return area;
	}

	@Override
	public boolean isCompletelyPainted() {
		return true;
	}

	@Override
	public boolean isBasedOnRequest() {
		return false;
	}

	@Override
	public boolean isIntersecting(PixelArea imageArea) {
		// Returns false for every area, even one lying inside the canvas.
		return false;
	}

	@Override
	public PixelLocationAffineTransform getTransform() {
		return PixelLocationAffineTransform.IDENTITY_TRANSFORM;
	}

	@Override
	public VirtualLayer getLayer() {
		return layer;
	}

	@Override
	public PixelLocation getCenter() {
		return center;
	}

	@Override
	public RelativeLocation getRelativeCenter() {
		return RelativeLocation.CENTER;
	}

	@Override
	public PixelDimension getViewportSize() {
		return dimension;
	}

	@Override
	public Rotation getRotation() {
		return Rotation.NO_ROTATION;
	}

}
