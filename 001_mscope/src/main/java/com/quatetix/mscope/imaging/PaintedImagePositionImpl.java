package com.quatetix.mscope.imaging;

import com.quatetix.mscope.common.media.PixelArea;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.common.media.RelativeArea;
import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.common.media.Rotation;
import com.quatetix.mscope.common.media.transform.PixelLocationAffineTransform;
import com.quatetix.mscope.imaging.slides.virtual.VirtualLayer;

/**
 * The Class PaintedImagePositionImpl.
 */
public class PaintedImagePositionImpl implements PaintedImagePosition {
    /** The layer. */
    private final VirtualLayer layer;
    
    /** The center. */
    private final RelativeLocation center;
    
    /** The rotation. */
    private final Rotation rotation;
    
    /** The viewport size. */
    private final PixelDimension viewportSize;
    
    /** The completely decoded. */
    private final boolean completelyDecoded;
    
    /** The image to viewport transform. */
    private final PixelLocationAffineTransform imageToViewportTransform;
    
    /** The center point. */
    // Transient Members
    private transient PixelLocation centerPoint;
    
    /** The viewport area in canvas. */
    private transient PixelArea viewportAreaInCanvas;
    
    /** The canvas size. */
    private transient PixelDimension canvasSize;


    /**
     * Instantiates a new painted image position impl.
     *
     * @param request the request
     * @param viewportSize the viewport size
     * @param completelyDecoded the completely decoded
     */
    public PaintedImagePositionImpl(RequestedImagePosition request, PixelDimension viewportSize, boolean completelyDecoded) {
        // Requested positions are recorded with the identity transform.
        this(request.getLayer(), request.getRelativeCenter(), request.getRotation(), viewportSize, completelyDecoded, PixelLocationAffineTransform.IDENTITY_TRANSFORM);
    }

    /**
     * Instantiates a new painted image position impl.
     *
     * @param request the request
     * @param viewportSize the viewport size
     * @param completelyDecoded the completely decoded
     * @param imageToViewportTransform the image to viewport transform
     */
    public PaintedImagePositionImpl(ImagePosition request, PixelDimension viewportSize, boolean completelyDecoded, PixelLocationAffineTransform imageToViewportTransform) {
        // Only the relative center is kept. The pixel center is derived later from the layer size.
        this(request.getLayer(), request.getRelativeCenter(), request.getRotation(), viewportSize, completelyDecoded, imageToViewportTransform);
    }

    /**
     * Instantiates a new painted image position impl.
     *
     * @param layer the layer
     * @param center the center
     * @param rotation the rotation
     * @param viewportSize the viewport size
     * @param completelyDecoded the completely decoded
     */
    public PaintedImagePositionImpl(VirtualLayer layer, RelativeLocation center, Rotation rotation, PixelDimension viewportSize, boolean completelyDecoded) {
    	this(layer, center, rotation, viewportSize, completelyDecoded, PixelLocationAffineTransform.IDENTITY_TRANSFORM);
    }

    /**
     * Instantiates a new painted image position impl.
     *
     * @param layer the layer
     * @param center the center
     * @param rotation the rotation
     * @param viewportSize the viewport size
     * @param completelyDecoded the completely decoded
     * @param imageToViewportTransform the image to viewport transform
     */
    public PaintedImagePositionImpl(VirtualLayer layer, RelativeLocation center, Rotation rotation, PixelDimension viewportSize, boolean completelyDecoded, PixelLocationAffineTransform imageToViewportTransform) {
        this.layer = layer;
        this.center = center;
        this.rotation = rotation;
        this.viewportSize = viewportSize;
        this.completelyDecoded = completelyDecoded;
    	this.imageToViewportTransform = imageToViewportTransform;
    }

    /* (non-Javadoc)
     * @see com.quatetix.mscope.imaging.PaintedImagePosition#getLayer()
     */
    @Override
    public VirtualLayer getLayer() {
        return layer;
    }

    /* (non-Javadoc)
     * @see com.quatetix.mscope.imaging.PaintedImagePosition#getRelativeCenter()
     */
    public RelativeLocation getRelativeCenter(){
        return center;
    }
    /* (non-Javadoc)
     * @see com.quatetix.mscope.imaging.PaintedImagePosition#getCenter()
     */
    @Override
    public PixelLocation getCenter() {
        // The center is computed on first use and cached. Its inputs are final, so the cached
        // value never needs refreshing.
        if (centerPoint == null) {
            centerPoint = new PixelLocation(getRelativeCenter(), getLayer().getLayerSize());
        }
        return centerPoint;
    }

    /* (non-Javadoc)
     * @see com.quatetix.mscope.imaging.PaintedImagePosition#getRotation()
     */
    @Override
    public Rotation getRotation() {
        return rotation;
    }

    /* (non-Javadoc)
     * @see com.quatetix.mscope.imaging.PaintedImagePosition#getViewportAreaInCanvas()
     */
    @Override
    public PixelArea getViewportAreaInCanvas() {
        if (viewportAreaInCanvas == null) {
            // Without rotation the area is simply centered on the viewport center
            if (rotation == Rotation.NO_ROTATION) {
            	viewportAreaInCanvas = PixelArea.createForCenterAndDimension(getCenter(), getViewportSize());
            }
            else {
                // Any Rotation other than the NO_ROTATION constant takes this path, even one with
                // a zero angle, because the check above compares by identity. The viewport's
                // upper-left corner is mapped through the rotation into the bounding-box canvas.
                viewportAreaInCanvas = ImagePositionUtil.getViewportAreaInCanvas(layer.getLayerSize(), ImagePositionUtil.getRelativeUpperLeftViewportInImageCorner(this),
                        getViewportSize(), getCanvasSize(), rotation);
            }
        }
        return viewportAreaInCanvas;
    }

    /* (non-Javadoc)
     * @see com.quatetix.mscope.imaging.PaintedImagePosition#getRelativeViewportAreaInCanvas()
     */
    @Override
    public RelativeArea getRelativeViewportAreaInCanvas(){
        // A new RelativeArea is built on every call from the cached viewport area and canvas size.
        return new RelativeArea(getViewportAreaInCanvas(), getCanvasSize());
    }
    /* (non-Javadoc)
     * @see com.quatetix.mscope.imaging.PaintedImagePosition#getCanvasSize()
     */
    @Override
    public PixelDimension getCanvasSize() {
        if (canvasSize == null) {
            // The canvas is the bounding box of the rotated layer. A 1000x500 layer gives 500x1000
            // at 90 degrees and about 1061x1061 at 45 degrees.
            canvasSize = AffineTransformUtils.getBoundingBoxDimension(layer.getLayerSize(), rotation);
        }
        return canvasSize;
    }

    /* (non-Javadoc)
     * @see com.quatetix.mscope.imaging.PaintedImagePosition#getViewportSize()
     */
    @Override
    public PixelDimension getViewportSize() {
        return viewportSize;
    }

    /* (non-Javadoc)
     * @see com.quatetix.mscope.imaging.PaintedImagePosition#isCompletelyPainted()
     */
    @Override
    public boolean isCompletelyPainted() {
        return completelyDecoded;
    }

    /* (non-Javadoc)
     * @see com.quatetix.mscope.imaging.PaintedImagePosition#isBasedOnRequest()
     */
    @Override
    public boolean isBasedOnRequest() {
        return true;
    }

    /* (non-Javadoc)
     * @see com.quatetix.mscope.imaging.PaintedImagePosition#isIntersecting(com.quatetix.mscope.common.media.PixelArea)
     */
    @Override
    public boolean isIntersecting(PixelArea imageArea) {
        // The image area is first brought into canvas coordinates, so both areas are compared in
        // the same rotated space.
        return getViewportAreaInCanvas().isIntersecting(ImagePositionUtil.getBoundingCanvasArea(imageArea, this));
    }

	@Override
	public PixelLocationAffineTransform getTransform() {
		// This returns the transform given at construction, which is identity unless one was
		// supplied.
		return imageToViewportTransform;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof PaintedImagePositionImpl)) return false;

		PaintedImagePositionImpl that = (PaintedImagePositionImpl) o;

		// Equality ignores imageToViewportTransform and the cached fields. Two positions that
		// differ only in their transform compare equal.
		if (completelyDecoded != that.completelyDecoded) return false;
		if (viewportSize != null ? !viewportSize.equals(that.viewportSize) : that.viewportSize != null)
			return false;
		if (center != null ? !center.equals(that.center) : that.center != null) return false;
		if (layer != null ? !layer.equals(that.layer) : that.layer != null) return false;
		if (rotation != null ? !rotation.equals(that.rotation) : that.rotation != null)
			return false;

		return true;
	}

	@Override
	public int hashCode() {
		// hashCode uses the same fields as equals, so equal positions hash equally.
		int result = layer != null ? layer.hashCode() : 0;
		result = 31 * result + (center != null ? center.hashCode() : 0);
		result = 31 * result + (rotation != null ? rotation.hashCode() : 0);
		result = 31 * result + (viewportSize != null ? viewportSize.hashCode() : 0);
		result = 31 * result + (completelyDecoded ? 1 : 0);
		return result;
	}

	@Override
	public String toString() {
		// This dereferences layer, so it requires a non-null layer even though equals tolerates
		// null.
		return "PaintedImagePositionImpl {" +
				"layer: " + layer.getMagnificationLevel().getFormattedMagnification() + " / " + layer.getZLevel().getFormattedZLevel() +
				", center: " + center +
				", rotation: " + rotation +
				", viewportSize: " + viewportSize +
				", completelyDecoded: " + completelyDecoded +
				'}';
	}
}
