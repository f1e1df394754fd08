/*
 * An arrow given by a tip location in relative units, a length in pixels and a direction angle in
 * radians. The far end is found by turning the pixel offset (cos, sin) × length into relative
 * units, dividing by the layer width and height. Resizing drags either hot spot and recomputes
 * length and direction from the new tip-to-end difference. Hit tests treat the arrow as a pixel
 * line segment. The drawn flag is set only by setLength.
 */
package com.quatetix.mscope.common.media.annotation;

import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.common.media.RelativeArea;
import com.quatetix.mscope.common.media.RelativeDifference;
import com.quatetix.mscope.common.media.RelativeLocation;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * A fixed length arrow (a line with an arrowhead) which may rotate, but not (besides translation) be resized;
 * similar to FixPointShape, which is circle shaped.
 */
public class FixArrowShape extends AbstractFixedLineShape
{
    /**
     * Smaller values for the length result in non-visible arrows, so this special value is used instead and prevents
     * too short (and thus narrow) arrows.
     */
    private static final int MINIMUM_ARROW_LENGTH = 10;

    enum LeftOrRight
    {
        LEFT, RIGHT, VERTICAL
    }

    enum UpOrDown
    {
        UP, DOWN, HORIZONTAL
    }

    /**
     * Stays NO_RELATIVE_LOCATION until a target is set or the tip is dragged.
     */
    private RelativeLocation targetPoint = RelativeLocation.NO_RELATIVE_LOCATION;
    protected int length = MINIMUM_ARROW_LENGTH;
    protected double direction = 0d;

    /**
     * Needed because length never drops below the minimum; it records whether a positive length
     * was ever given.
     */
    private boolean drawn = false;

    @Override
    public int getLength()
    {
        return length;
    }

    @Override
    public double getDirection()
    {
        return direction;
    }

    @Override
    public void setLength(int length)
    {
        // Example: setLength(3) marks the arrow drawn and stores 10; setLength(0) clears drawn and
        // still stores 10.
        drawn = length > 0;
        this.length = Math.max(length, MINIMUM_ARROW_LENGTH);
    }

    @Override
    public void setDirection(double direction)
    {
        this.direction = direction;
    }

    @Override
    public RelativeLocation getTargetLocation()
    {
        return targetPoint;
    }

    @Override
    public void setTargetLocation(RelativeLocation location)
    {
        this.targetPoint = location;
    }

    public RelativeLocation getEndPoint(PixelDimension referenceDimension)
    {
        // Example: tip (0.5, 0.5), direction 0, length 100 on a layer 1000 pixels wide gives end
        // (0.6, 0.5).
        return new RelativeLocation(targetPoint.getX() + Math.cos(direction) * length / referenceDimension.getWidth(),
                targetPoint.getY() + Math.sin(direction) * length / referenceDimension.getHeight());
    }

    public PixelLocation getAbsoluteEndPoint(PixelDimension referenceDimension)
    {
        // Pixel counterpart of getEndPoint, built from getX()/getY() scaled to pixels and rounded
        // to whole pixels.
        return new PixelLocation((int) Math.round(getX() * referenceDimension.getWidth() + Math.cos(direction) * length),
                (int) Math.round(getY() * referenceDimension.getHeight() + Math.sin(direction) * length));
    }

    @Override
    public int getShapeType()
    {
        return AnnotationShape.FIX_ARROW_SHAPE;
    }

    @Override
    public RelativeArea getRelativeBoundingArea(PixelDimension layerSize)
    {
        return new RelativeArea(getTargetLocation(), getEndPoint(layerSize));
    }

    @Override
    public RelativeArea getNavigationTarget(PixelDimension layerSize)
    {
        // A fixed 50-pixel margin around the tip, converted to relative units (0.05 on a
        // 1000-pixel width), whatever the arrow's length.
        RelativeDifference diff = new RelativeDifference(50d / layerSize.getWidth(), 50d / layerSize.getHeight());
        RelativeLocation center = getTargetLocation();
        return new RelativeArea(center.subtract(diff), center.add(diff));
    }

    @Override
    public Map<Direction, PixelLocation> calculateHotSpots(PixelDimension layerSize)
    {
        Map<Direction, PixelLocation> result = new HashMap<Direction, PixelLocation>();
        // X1Y1 is the tip and X2Y2 the far end; resize reads the same keys.
        result.put(Direction.X1Y1, new PixelLocation(targetPoint, layerSize));
        result.put(Direction.X2Y2, new PixelLocation(getEndPoint(layerSize), layerSize));
        return result;
    }

    @Override
    public void translate(double tx, double ty)
    {
        RelativeLocation oldTargetPoint = targetPoint;
        // The shifted location is clamped through constrain before it is stored.
        targetPoint = new RelativeLocation(oldTargetPoint.getX() + tx, constrain(oldTargetPoint.getY() + ty)).constrain();
    }

    public void resize(RelativeLocation relativeImageLocation, Direction dir, PixelDimension layerSize)
    {
        // The old end is taken before the tip may change, so dragging X1Y1 moves the tip while the
        // end stays put. Any other direction moves the end while the tip stays put.
        RelativeLocation endPoint = getEndPoint(layerSize);
        if (dir == Direction.X1Y1)
        {
            targetPoint = relativeImageLocation;
        }
        else
        {
            endPoint = relativeImageLocation;
        }

        RelativeDifference diff = targetPoint.diff(endPoint);
        // setLength applies the minimum of 10 and marks the arrow drawn.
        setLength((int) Math.round(diff.getLength(layerSize)));
        setDirection(diff.getAngle(layerSize));
    }

    @Override
    public PixelLocation getCenter(PixelDimension layerSize)
    {
        // Midpoint of the arrow in pixels, half the length along the direction from the tip.
        return new PixelLocation(
                (int) Math.round(getX() * layerSize.getWidth() + Math.cos(direction) * length / 2),
                (int) Math.round(getY() * layerSize.getHeight() + Math.sin(direction) * length / 2));
    }

    @Override
    public Iterable<TextPosition> generateTextPositionOptions()
    {
        return Arrays.asList(TextPosition.BOTTOM, TextPosition.TOP, TextPosition.CENTER, TextPosition.LEFT, TextPosition.RIGHT);
    }

    @Override
    public TextPosition getDefaultTextPosition()
    {
        return TextPosition.BOTTOM;
    }

    @Override
    protected PixelLocation getShapeSpecificTextAnchor(TextPosition textPosition, PixelDimension layerSize)
    {
        if (textPosition == TextPosition.CENTER)
        {
            return getCenter(layerSize);
        }
        // Every position except CENTER is placed by the shared line-shape helper from tip,
        // direction and length.
        return getTextAnchorForLineShape(textPosition, targetPoint, direction, length, layerSize);
    }

    @Override
    public boolean isLocationOnShape(RelativeLocation location, PixelDimension layerSize, double lineWidth)
    {
        // Uses the same squared tolerance as the poly-point shapes, the square of lineWidth + 4.
        return isPointOnLineSegment(new PixelLocation(location, layerSize), new PixelLocation(getTargetLocation(),
                layerSize), getAbsoluteEndPoint(layerSize), Math.pow(lineWidth + 4.0, 2));
    }

    @Override
    public boolean isDrawn()
    {
        return drawn;
    }

    @Override
    public Object clone() throws CloneNotSupportedException
    {
        FixArrowShape arrow = new FixArrowShape();
        arrow.setTargetLocation(getTargetLocation());
        arrow.setLength(getLength());
        // Copied after setLength, because setLength(getLength()) would always set drawn to true:
        // the stored length is at least 10.
        arrow.drawn = drawn;
        arrow.setDirection(getDirection());
        arrow.setRotation(getRotation());
        return arrow;
    }

}
