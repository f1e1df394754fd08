/*
 * A marker around a relative center, sized by a half-diagonal vector given by a pixel length and a
 * direction angle. Its bounding area is an axis-aligned square of side twice that length. Its one
 * hot spot is the corner at center plus half-diagonal, which resize drags in the coordinate system
 * produced by getTransforms. A location hits the marker when it falls inside an ellipse, in the
 * first transform's frame, grown by 4 pixels per axis.
 */
package com.quatetix.mscope.common.media.annotation;

import com.quatetix.mscope.common.datatypes.Tuple2;
import com.quatetix.mscope.common.media.PixelArea;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.common.media.RelativeArea;
import com.quatetix.mscope.common.media.RelativeDifference;
import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.common.media.transform.AffineTransform;
import com.quatetix.mscope.common.media.transform.MutableXYPair;

import java.util.HashMap;
import java.util.Map;

/**
 * Class for defining a fixed length point shape, which may be moved and rotated, but not resized.
 */
public class FixPointShape extends AbstractFixedLineShape
{
    /**
     * Special value for half of the diagonal of the bounding area.
     * This is chosen in order to prevent too small shapes.
     */
    private static final int MINIMUM_POINT_RADIUS = 5;
    private RelativeLocation center = RelativeLocation.NO_RELATIVE_LOCATION;
    private int halfDiagonalLength = MINIMUM_POINT_RADIUS;
    private double direction = 0d;
    private boolean drawn = false;

    public FixPointShape()
    {
    }

    /**
     * Stores the values directly, so the minimum radius is not applied and drawn stays false.
     */
    public FixPointShape(RelativeLocation center, int halfDiagonalLength, double direction)
    {
        this.center = center;
        this.halfDiagonalLength = halfDiagonalLength;
        this.direction = direction;
    }

    @Override
    public int getLength()
    {
        return halfDiagonalLength;
    }

    @Override
    public double getDirection()
    {
        return direction;
    }

    @Override
    public void setLength(int halfDiagonalLength)
    {
        drawn = halfDiagonalLength > 0;
        // Same pattern as the arrow: length 0 clears drawn but still stores 5; length 12 sets
        // drawn and stores 12.
        this.halfDiagonalLength = Math.max(halfDiagonalLength, MINIMUM_POINT_RADIUS);
    }

    @Override
    public void setDirection(double direction)
    {
        this.direction = direction;
    }

    @Override
    public int getShapeType()
    {
        return AnnotationShape.FIX_POINT_SHAPE;
    }

    public RelativeLocation getCenter()
    {
        return center;
    }

    @Override
    public RelativeLocation getTargetLocation()
    {
        return center;
    }

    @Override
    public void setTargetLocation(RelativeLocation location)
    {
        this.center = location;
    }

    public PixelLocation getBottomRightCornerLocation(PixelDimension layerSize)
    {
        return new PixelLocation(getCenter(), layerSize).add(getHalfDiagonal());
    }

    public PixelDimension getHalfDiagonal()
    {
        // Example: direction π/4 and length 10 give (7, 7) after rounding.
        return new PixelDimension(
                (int) Math.round(Math.cos(direction) * halfDiagonalLength),
                (int) Math.round(Math.sin(direction) * halfDiagonalLength));
    }

    @Override
    public RelativeArea getRelativeBoundingArea(PixelDimension referenceDimension)
    {
        return new RelativeArea(getPixelBoundingArea(referenceDimension), referenceDimension);
    }

    @Override
    public RelativeArea getNavigationTarget(PixelDimension layerSize)
    {
        return new RelativeArea(getPixelBoundingArea(layerSize), layerSize);
    }

    @Override
    public PixelArea getPixelBoundingArea(PixelDimension layerSize)
    {
        // The square ignores direction; length 5 gives a 10 × 10 pixel area around the center.
        int size = halfDiagonalLength * 2;
        return PixelArea.createForCenterAndDimension(new PixelLocation(center, layerSize), size, size);
    }

    @Override
    public PixelLocation getCenter(PixelDimension layerSize)
    {
        return new PixelLocation(center, layerSize);
    }

    @Override
    public FixPointShape clone() throws CloneNotSupportedException
    {
        FixPointShape point = new FixPointShape();
        point.setTargetLocation(center);
        // Assigned directly rather than through setLength, so drawn is copied unchanged and the
        // minimum is not reapplied.
        point.halfDiagonalLength = halfDiagonalLength;
        point.drawn = drawn;
        point.setDirection(direction);
        point.setRotation(getRotation());
        return point;
    }

    @Override
    public void translate(double tx, double ty)
    {
        // Each coordinate is clamped into 0..1 on its own, so center x 0.95 with tx 0.1 ends at 1
        // while y still moves.
        double x = constrain(center.getX() + tx, 0, 1);
        double y = constrain(center.getY() + ty, 0, 1);
        center = new RelativeLocation(x, y);
    }

    public void resize(RelativeLocation relativeImageLocation, PixelDimension layerSize)
    {
        // use the rotated coordinate system and keep the resized point at least the minimum distance
        // away from the shape center
        double centerX = center.getX() * layerSize.getWidth();
        double centerY = center.getY() * layerSize.getHeight();

        Tuple2<AffineTransform, AffineTransform> transforms = getTransforms(layerSize);

        // _1 maps the dragged location into the frame the comment above calls rotated, and _2 maps
        // the clamped point back.
        MutableXYPair p = transforms._1.transform(
                new MutableXYPair(relativeImageLocation.getX() * layerSize.getWidth(),
                        relativeImageLocation.getY() * layerSize.getHeight()));
        // Forces the point at least MINIMUM_POINT_RADIUS pixels right of and below the center in
        // that frame. Example: center (100, 100) and point (102, 130) become (105, 130).
        p.setXY(Math.max(centerX + MINIMUM_POINT_RADIUS, p.getX()),
                Math.max(centerY + MINIMUM_POINT_RADIUS, p.getY()));

        // The result is not kept, so the mapped-back coordinates are read from p itself.
        transforms._2.transform(p);
        RelativeDifference diff = center.diff(new RelativeLocation(p.getX() / layerSize.getWidth(),
                p.getY() / layerSize.getHeight()));
        // Length and angle come from the center-to-point difference; setLength marks the shape
        // drawn.
        setLength((int) Math.round(diff.getLength(layerSize)));
        setDirection(diff.getAngle(layerSize));
    }

    public PixelLocation getShapeCenter(PixelDimension layerSize)
    {
        return new PixelLocation(center, layerSize);
    }

    @Override
    public Map<Direction, PixelLocation> calculateHotSpots(PixelDimension layerSize)
    {
        Map<Direction, PixelLocation> result = new HashMap<Direction, PixelLocation>();
        // One corner only, so resizing is possible only from X2Y2.
        result.put(Direction.X2Y2, getBottomRightCornerLocation(layerSize));
        return result;
    }

    @Override
    public boolean isLocationOnShape(RelativeLocation location, PixelDimension layerSize, double lineWidth)
    {
        double centerX = this.center.getX() * layerSize.getWidth();
        double centerY = this.center.getY() * layerSize.getHeight();
        Tuple2<AffineTransform, AffineTransform> transforms = getTransforms(layerSize);
        PixelLocation bottomRight = getBottomRightCornerLocation(layerSize);
        MutableXYPair p = transforms._1.transform(
                new MutableXYPair(bottomRight.getX(), bottomRight.getY()));

        // Half extents of the ellipse, measured from the corner mapped into the frame of _1.
        double halfWidth = Math.abs(p.getX() - centerX);
        double halfHeight = Math.abs(p.getY() - centerY);

        // p is reused for the tested location, and the coordinates are again read from p after the
        // transform.
        p.setXY(location.getX() * layerSize.getWidth(), location.getY() * layerSize.getHeight());
        transforms._1.transform(p);

        // Filled ellipse test with 4 pixels added to each half extent, so the interior counts as a
        // hit. Example: half extents 6 and 6 and a point 8 pixels right of the center give (8/10)²
        // = 0.64, a hit.
        double relDist =
                Math.pow((p.getX() - centerX) / (halfWidth + 4.0), 2) +
                        Math.pow((p.getY() - centerY) / (halfHeight + 4.0), 2);

        return relDist <= 1;
    }

    @Override
    protected PixelLocation getShapeSpecificTextAnchor(TextPosition textPosition, PixelDimension layerSize)
    {
        PixelLocation center = getCenter(layerSize);
        PixelDimension size = getHalfDiagonal();
        // The text box spans center ± half-diagonal in pixels.
        return getTextAnchorForEllipticShape(textPosition, this,
                center.getX() - size.getWidth(),
                center.getY() - size.getHeight(),
                center.getX() + size.getWidth(),
                center.getY() + size.getHeight(),
                layerSize);
    }

    @Override
    public boolean isDrawn()
    {
        return drawn;
    }

}
