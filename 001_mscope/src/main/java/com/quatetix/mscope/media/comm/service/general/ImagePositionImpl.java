/*
 * Value object holding one view state of an image: magnification index, visible center, visible
 * canvas area, viewport size, Z-level and rotation. All fields are final and set only in the
 * constructors. equals and hashCode cover all six fields, so two views can be compared for change
 * or used as map keys.
 */
package com.quatetix.mscope.media.comm.service.general;

import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.RelativeArea;
import com.quatetix.mscope.common.media.RelativeLocation;

public class ImagePositionImpl implements ImagePosition {
    private final double relativeMagnificationIndex;
    private final RelativeLocation center;
    private final RelativeArea canvasArea;
    private final PixelDimension viewport;
    private final int zLevel;
    private final double rotation;

    /**
     * Delegates to the full constructor with Z-level 0 and rotation 0.
     */
    public ImagePositionImpl(double relativeMagnificationIndex, RelativeLocation center, RelativeArea canvasArea, PixelDimension viewport) {
        this(relativeMagnificationIndex, center, canvasArea, viewport, 0, 0);
    }

    /**
     * No argument is checked; null references are stored as given, and equals, hashCode and
     * toString handle them.
     */
    public ImagePositionImpl(double relativeMagnificationIndex, RelativeLocation center, RelativeArea canvasArea, PixelDimension viewport, int zLevel, double rotation) {

        this.relativeMagnificationIndex = relativeMagnificationIndex;
        this.center = center;
        this.canvasArea = canvasArea;
        this.viewport = viewport;
        this.zLevel = zLevel;
        this.rotation = rotation;
    }

    @Override
    public double getRelativeMagnificationIndex() {
        return relativeMagnificationIndex;
    }

    @Override
    public RelativeLocation getCenter() {
        return center;
    }

    @Override
    public RelativeArea getCanvasArea() {
        return canvasArea;
    }

    @Override
    public PixelDimension getViewport() {
        return viewport;
    }

    @Override
    public int getZLevel() {
        return zLevel;
    }

    @Override
    public double getRotation() {
        return rotation;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact class check means an instance of a subclass is never equal to an
        // ImagePositionImpl.
        if (o == null || getClass() != o.getClass()) return false;

        ImagePositionImpl that = (ImagePositionImpl) o;

        // Double.compare treats NaN as equal to NaN and tells 0.0 apart from -0.0, unlike ==.
        if (Double.compare(that.relativeMagnificationIndex, relativeMagnificationIndex) != 0) return false;
        if (Double.compare(that.rotation, rotation) != 0) return false;
        if (zLevel != that.zLevel) return false;
        if (canvasArea != null ? !canvasArea.equals(that.canvasArea) : that.canvasArea != null) return false;
        if (center != null ? !center.equals(that.center) : that.center != null) return false;
        if (viewport != null ? !viewport.equals(that.viewport) : that.viewport != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        long temp;
        // -0.0 == +0.0 is true, so both zeros hash as 0L while equals still tells them apart; this
        // is allowed because unequal objects may share a hash. Other values fold their 64 bits by
        // XOR of the high and low halves.
        temp = relativeMagnificationIndex != +0.0d ? Double.doubleToLongBits(relativeMagnificationIndex) : 0L;
        int result = (int) (temp ^ (temp >>> 32));
        result = 31 * result + (center != null ? center.hashCode() : 0);
        result = 31 * result + (canvasArea != null ? canvasArea.hashCode() : 0);
        result = 31 * result + (viewport != null ? viewport.hashCode() : 0);
        // Each step multiplies by 31 before adding, so the same values in different fields give
        // different hashes.
        result = 31 * result + zLevel;
        temp = rotation != +0.0d ? Double.doubleToLongBits(rotation) : 0L;
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return "ImagePositionImpl {" +
                "relativeMagnificationIndex: " + relativeMagnificationIndex +
                ", center: " + center +
                ", canvasArea: " + canvasArea +
                ", viewport: " + viewport +
                ", zLevel: " + zLevel +
                ", rotation: " + rotation +
                '}';
    }
}
