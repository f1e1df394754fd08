package com.quatetix.mscope.imaging;

import com.quatetix.mscope.common.media.PixelArea;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.common.media.Rotation;
import com.quatetix.mscope.imaging.slides.virtual.VirtualLayer;

/**
 * The Class RequestedImagePositionImpl.
 */
public class RequestedImagePositionImpl implements RequestedImagePosition {

    /** The layer. */
    private final VirtualLayer layer;
    
    /** The center. */
    private final RelativeLocation center;
    
    /** The rotation. */
    private final Rotation rotation;
    
    /** The viewport. */
    private final PixelDimension viewport;
    
    /** The center in pixels. */
    // Transient members
    private transient PixelLocation centerInPixels;
    
    /** The pixel area. */
    private transient PixelArea pixelArea;

    /**
     * Instantiates a new requested image position impl.
     *
     * @param source the source
     */
    public RequestedImagePositionImpl(ImagePosition source) {
        // Only the relative center is copied. The pixel center and pixel area are recomputed for
        // this instance.
        this(source.getLayer(), source.getRelativeCenter(), source.getRotation(), source.getViewportSize());
    }

    /**
     * Instantiates a new requested image position impl.
     *
     * @param layer the layer
     * @param center the center
     * @param viewport the viewport
     */
    public RequestedImagePositionImpl(VirtualLayer layer, RelativeLocation center, PixelDimension viewport) {
        // This overload always uses NO_ROTATION.
        this(layer, center, Rotation.NO_ROTATION, viewport);
    }

    /**
     * Instantiates a new requested image position impl.
     *
     * @param layer the layer
     * @param center the center
     * @param rotation the rotation
     * @param viewport the viewport
     */
    public RequestedImagePositionImpl(VirtualLayer layer, RelativeLocation center, Rotation rotation, PixelDimension viewport) {
        this.layer = layer;
        this.center = center;
        this.rotation = rotation;
        this.viewport = viewport;
    }

    /* (non-Javadoc)
     * @see com.quatetix.mscope.imaging.RequestedImagePosition#getLayer()
     */
    @Override
    public VirtualLayer getLayer() {
        return layer;
    }

    /* (non-Javadoc)
     * @see com.quatetix.mscope.imaging.RequestedImagePosition#getRelativeCenter()
     */
    @Override
    public RelativeLocation getRelativeCenter(){
        return center;
    }

    /* (non-Javadoc)
     * @see com.quatetix.mscope.imaging.RequestedImagePosition#getRotation()
     */
    @Override
    public Rotation getRotation() {
        return rotation;
    }

    /* (non-Javadoc)
     * @see com.quatetix.mscope.imaging.RequestedImagePosition#getViewportSize()
     */
    @Override
    public PixelDimension getViewportSize() {
        return viewport;
    }

    /* (non-Javadoc)
     * @see com.quatetix.mscope.imaging.RequestedImagePosition#getCenter()
     */
    public PixelLocation getCenter(){
        if(centerInPixels == null){
            // The relative center is scaled by the layer size and cached. The inputs are final, so
            // it never goes stale.
            centerInPixels = new PixelLocation(center, layer.getLayerSize());
        }
        return centerInPixels;
    }

    /* (non-Javadoc)
     * @see com.quatetix.mscope.imaging.RequestedImagePosition#getLayerPixelArea()
     */
    public PixelArea getLayerPixelArea() {
        if (pixelArea == null) {
            // The rotated viewport's bounding box sets the area to request, so an 800x600 viewport
            // at 90 degrees needs 600x800.
            PixelDimension dim = AffineTransformUtils.getBoundingBoxDimension(getViewportSize(), getRotation());
            PixelDimension layerSize = getLayer().getLayerSize();
            // The area is centered on the relative center and then clipped to the layer. Near an
            // edge it is therefore smaller than dim.
            pixelArea = new PixelArea(getRelativeCenter(), dim, layerSize).constrain(layerSize);
        }
        return pixelArea;
    }

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof RequestedImagePositionImpl)) return false;

		RequestedImagePositionImpl that = (RequestedImagePositionImpl) o;

		// Equality uses the four constructor fields only, never the cached values.
		if (center != null ? !center.equals(that.center) : that.center != null) return false;
		if (layer != null ? !layer.equals(that.layer) : that.layer != null) return false;
		if (rotation != null ? !rotation.equals(that.rotation) : that.rotation != null)
			return false;
		if (viewport != null ? !viewport.equals(that.viewport) : that.viewport != null)
			return false;

		return true;
	}

	@Override
	public int hashCode() {
		// hashCode uses the same four fields as equals.
		int result = layer != null ? layer.hashCode() : 0;
		result = 31 * result + (center != null ? center.hashCode() : 0);
		result = 31 * result + (rotation != null ? rotation.hashCode() : 0);
		result = 31 * result + (viewport != null ? viewport.hashCode() : 0);
		return result;
	}

	@Override
	public String toString() {
		return "RequestedImagePositionImpl {" +
				"layer: " + layer.getMagnificationLevel().getFormattedMagnification() + " / " + layer.getZLevel().getFormattedZLevel() +
				", center: " + center +
				", rotation: " + Math.toDegrees(rotation.theta) + " deg" +
				", viewportSize: " + viewport +
				'}';
	}
}
