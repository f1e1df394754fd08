/*
 * Carries one render's view for add-on renderers: layer, rotation, center, the viewport's area in
 * the canvas and the pixel transform. Canvas size, the viewport's bounding area in the image and
 * that area relative to the layer are computed on first request and cached in transient fields.
 */
package com.quatetix.mscope.viewer.common.imaging.rendering;

import com.quatetix.mscope.common.media.PixelArea;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.common.media.RelativeArea;
import com.quatetix.mscope.common.media.Rotation;
import com.quatetix.mscope.common.media.transform.PixelLocationAffineTransform;
import com.quatetix.mscope.commonviewer.common.basic.rendering.RenderingImagePosition;
import com.quatetix.mscope.imaging.AffineTransformUtils;
import com.quatetix.mscope.imaging.slides.virtual.VirtualLayer;

class RenderingImagePositionImpl implements RenderingImagePosition {

    private final VirtualLayer layer;
    private final Rotation rotation;
    private final PixelLocation center;
    private final PixelArea canvasArea;
    private final PixelLocationAffineTransform transform;
    /**
     * Each cache is null until its getter first computes it; the fields it is built from are
     * final, so a computed value never goes stale.
     */
    private transient PixelDimension canvasSize;
    private transient PixelArea boundingArea;
    private transient RelativeArea relativeBoundingArea;

    RenderingImagePositionImpl(VirtualLayer layer, Rotation rotation, PixelLocation center, PixelArea canvasArea, PixelLocationAffineTransform transform) {
        this.layer = layer;
        this.rotation = rotation;
        this.center = center;
        this.canvasArea = canvasArea;
        this.transform = transform;
    }

    @Override
    public VirtualLayer getLayer() {
        return layer;
    }

    @Override
    public Rotation getRotation() {
        return rotation;
    }

    /**
     * The viewport size is the canvas area's own size, not a separate value.
     */
    @Override
    public PixelDimension getViewportSize() {
        return canvasArea.getDimension();
    }

    @Override
    public PixelArea getViewportAreaInCanvas() {
        return canvasArea;
    }

    @Override
    public PixelDimension getCanvasSize() {
        if (canvasSize == null) {
            // Size of the box enclosing the whole layer once rotated.
            canvasSize = AffineTransformUtils.getBoundingBoxDimension(layer.getLayerSize(), rotation);
        }
        return canvasSize;
    }

    @Override
    public PixelArea getViewportBoundingAreaInImage() {
        if (boundingArea == null) {
            // The viewport bounding box under the rotation, placed around the stored center, so
            // the area can be larger than the viewport itself.
            PixelDimension boundingSize = AffineTransformUtils.getBoundingBoxDimension(canvasArea.getDimension(), rotation);
            boundingArea = PixelArea.createForCenterAndDimension(center, boundingSize);
        }
        return boundingArea;
    }

    @Override
    public RelativeArea getRelativeViewportBoundingAreaInImage() {
        if (relativeBoundingArea == null) {
            // Goes through the getter so the bounding area is computed once and shared by both
            // caches.
            relativeBoundingArea = new RelativeArea(getViewportBoundingAreaInImage(), getLayer().getLayerSize());
        }
        return relativeBoundingArea;
    }

    @Override
    public PixelLocationAffineTransform getTransform() {
        return transform;
    }
}
