/*
 * Arrow shape defined by two relative endpoints, the first and the second point. Each endpoint is
 * a drag hot spot: calculateHotSpots places X1Y1 and X2Y2 on them in pixels, and resize moves
 * whichever endpoint is named. Text anchors are placed along the line between the points, except
 * for CENTER. Hit tests measure the distance to the segment, and clone copies the endpoints and
 * the rotation.
 */
package com.quatetix.mscope.common.media.annotation;

import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.common.media.RelativeDifference;
import com.quatetix.mscope.common.media.RelativeLocation;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class Arrow extends AbstractDualPointShape {

    public static final int SP = 0;
    public static final int EP = 1;

    @Override
    public int getShapeType() {
        return AnnotationShape.ARROW_SHAPE;
    }

    @Override
    public Map<Direction, PixelLocation> calculateHotSpots(PixelDimension layerSize) {
        Map<Direction, PixelLocation> result = new HashMap<>();
        result.put(Direction.X1Y1, new PixelLocation(getFirstPoint(), layerSize));
        result.put(Direction.X2Y2, new PixelLocation(getSecondPoint(), layerSize));
        return result;
    }

    @Override
    public void resize(RelativeLocation relativeImageLocation, Direction dir, PixelDimension layerSize) {
        // Any direction other than X1Y1, including NONE, moves the second endpoint; the new
        // coordinates are taken directly as relative values, so layerSize is not used.
        if (dir == Direction.X1Y1) {
            setX1(relativeImageLocation.getX());
            setY1(relativeImageLocation.getY());
        } else {
            setX2(relativeImageLocation.getX());
            setY2(relativeImageLocation.getY());
        }
    }

    @Override
    public Iterable<TextPosition> generateTextPositionOptions() {
        // BOTTOM comes first in the list, matching getDefaultTextPosition.
        return Arrays.asList(
              TextPosition.BOTTOM
            , TextPosition.TOP
            , TextPosition.CENTER
            , TextPosition.LEFT
            , TextPosition.RIGHT
        );
    }

    @Override
    public TextPosition getDefaultTextPosition() {
        return TextPosition.BOTTOM;
    }

    @Override
    protected PixelLocation getShapeSpecificTextAnchor(TextPosition position, PixelDimension layerSize) {
        // Every other position is placed relative to the first point, using the pixel angle and
        // pixel length of the difference between the two points.
        if (position == TextPosition.CENTER) return getCenter(layerSize);

        RelativeLocation p1 = new RelativeLocation(getX1(), getY1());
        RelativeLocation p2 = new RelativeLocation(getX2(), getY2());
        RelativeDifference d = p1.diff(p2);
        return getTextAnchorForLineShape(position, p1, d.getAngle(layerSize), d.getLength(layerSize), layerSize);
    }

    /**
     * With the default line width of 3, the squared threshold passed on is (3 + 4)^2 = 49.
     */
    @Override
    public boolean isLocationOnShape(RelativeLocation relativeImageLocation, PixelDimension layerSize,
                                     double lineWidth) {
        // desired approaching distance from two sides of drawing edge lines
        // -- need to square because isPoint.. accept squared values for thresholds
        return isPointOnLineSegment(relativeImageLocation, getFirstPoint(), getSecondPoint(), layerSize, Math.pow(lineWidth + LINE_APPROACH_THRESHOLD, 2));
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Builds a new Arrow by hand instead of calling Object.clone, so it never actually throws;
        // only the endpoints and the rotation are carried over.
        Arrow arrow = new Arrow();
        arrow.setX1(getX1());
        arrow.setX2(getX2());
        arrow.setY1(getY1());
        arrow.setY2(getY2());
        arrow.setRotation(getRotation());
        return arrow;
    }
}
