/*
 * An immutable snapshot of a pointer location in viewport pixels, together with the painted image
 * position captured when it was created. The derived locations are computed on first request and
 * cached in plain, unsynchronized fields. The layer location comes from the position's transform,
 * and the image-relative location pairs it with the layer size. The bounding-box location shifts
 * the viewport point by the viewport area's origin in the canvas and is made relative to the
 * canvas size.
 */
package com.quatetix.mscope.viewer.common.imaging.display;

import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.commonviewer.common.basic.MousePosition;
import com.quatetix.mscope.imaging.PaintedImagePosition;

import java.awt.Point;

public class MousePositionImpl implements MousePosition {

    private final Point mousePosition;
    private final PaintedImagePosition currentImagePosition;

    public MousePositionImpl(Point mousePosition, PaintedImagePosition currentImagePosition) {
        this.mousePosition = mousePosition;
        this.currentImagePosition = currentImagePosition;
    }

    /**
     * Null until first requested; transient keeps this cache out of any serialized form of the
     * object.
     */
    private transient PixelLocation absoluteLayerPixelLocation;

    @Override
    public PixelLocation getAbsoluteLayerPixelLocation() {
        if (absoluteLayerPixelLocation == null) {
            // The position's transform maps the viewport point into layer pixel coordinates.
            absoluteLayerPixelLocation = currentImagePosition.getTransform().viewportLocToImageLoc(mousePosition);
        }
        return absoluteLayerPixelLocation;
    }

    private transient RelativeLocation relativeImageLocation;

    @Override
    public RelativeLocation getRelativeImageLocation() {
        if (relativeImageLocation == null) {
            // Reuses the cached layer location, so the transform runs at most once per snapshot.
            relativeImageLocation = new RelativeLocation(getAbsoluteLayerPixelLocation(), getLayerSize());
        }
        return relativeImageLocation;
    }

    @Override
    public PixelDimension getLayerSize() {
        // Not cached, but always read from the position captured at construction.
        return currentImagePosition.getLayer().getLayerSize();
    }

    private transient PixelLocation viewportLocation;

    @Override
    public PixelLocation getViewportLocation() {
        if (viewportLocation == null) {
            viewportLocation = new PixelLocation(mousePosition.x, mousePosition.y);
        }
        return viewportLocation;
    }

    @Override
    public PixelDimension getViewportSize() {
        return currentImagePosition.getViewportSize();
    }

    private transient RelativeLocation relativeBoundingBoxLocation = null;
    @Override
    public RelativeLocation getRelativeBoundingBoxLocation() {
        if (relativeBoundingBoxLocation == null) {
            // Built from the canvas-offset location, paired with the canvas size rather than the
            // layer size.
            relativeBoundingBoxLocation = new RelativeLocation(getAbsoluteBoundingBoxLocation(), currentImagePosition.getCanvasSize());
        }
        return relativeBoundingBoxLocation;
    }

    private transient PixelLocation absoluteBoundingBoxLocation = null;
    @Override
    public PixelLocation getAbsoluteBoundingBoxLocation() {
        if (absoluteBoundingBoxLocation == null) {
            // Worked example: with the viewport area at (100, 50) in the canvas and the mouse at
            // (20, 30), the result is (120, 80).
            absoluteBoundingBoxLocation = new PixelLocation(currentImagePosition.getViewportAreaInCanvas().getX() + mousePosition.x,
                currentImagePosition.getViewportAreaInCanvas().getY() + mousePosition.y);
        }
        return absoluteBoundingBoxLocation;
    }

    @Override
    public String toString() {
        // Calling each getter here fills every lazy cache as a side effect.
        final StringBuilder sb = new StringBuilder("MousePositionImpl {");
        sb.append("mousePosition: (").append(mousePosition.x).append(", ").append(mousePosition.y).append(")");
        sb.append(", absoluteLayerPixelLocation: ").append(getAbsoluteLayerPixelLocation());
        sb.append(", absoluteBoundingBoxLocation: ").append(getAbsoluteBoundingBoxLocation());
        sb.append(", viewportLocation: ").append(getViewportLocation());
        sb.append(", relativeImageLocation: ").append(getRelativeImageLocation());
        sb.append(", relativeBoundingBoxLocation: ").append(getRelativeBoundingBoxLocation());
        sb.append('}');
        return sb.toString();
    }
}
