/*
 * A two-point line annotation whose endpoints can be moved either by hot-spot direction or by the
 * SP and EP indices. Hot spots sit on the two endpoints, the hit test measures distance to the
 * segment between them, and non-center text anchors come from the line's pixel angle and length.
 */
package com.quatetix.mscope.common.media.annotation;

import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.common.media.RelativeDifference;
import com.quatetix.mscope.common.media.RelativeLocation;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class Tape extends AbstractDualPointShape {

    /**
     * Index constants for resize(Point, int); SP picks the first endpoint and EP the second.
     */
    public static final int SP = 0;
    public static final int EP = 1;

    /**
     * Alternate resize.
     */
    public void resize(Point editedPoint, int index) {
        // An index that is neither SP nor EP leaves the shape unchanged.
        if (index == SP) {
            setX1(editedPoint.getX());
            setY1(editedPoint.getY());
        } else if (index == EP) {
            setX2(editedPoint.getX());
            setY2(editedPoint.getY());
        }
    }

    @Override
    public int getShapeType() {
        return AnnotationShape.TAPE_SHAPE;
    }

    @Override
    public Map<Direction, PixelLocation> calculateHotSpots(PixelDimension layerSize) {
        Map<Direction, PixelLocation> result = new HashMap<Direction, PixelLocation>();
        // Exactly two hot spots are offered, one per endpoint, so only X1Y1 and X2Y2 can come back
        // into resize.
        result.put(Direction.X1Y1, new PixelLocation(getFirstPoint(), layerSize));
        result.put(Direction.X2Y2, new PixelLocation(getSecondPoint(), layerSize));
        return result;
    }

    @Override
    public void resize(RelativeLocation relativeImageLocation, AnnotationShape.Direction dir,
        PixelDimension layerSize) {
        if (dir == AnnotationShape.Direction.X1Y1) {
            setX1(relativeImageLocation.getX());
            setY1(relativeImageLocation.getY());
        } else {
            setX2(relativeImageLocation.getX());
            setY2(relativeImageLocation.getY());
        }
    }

    @Override
    public Iterable<TextPosition> generateTextPositionOptions() {
        // Corner positions are left out; only the midpoints of the sides and the center are
        // offered.
        return Arrays.asList(TextPosition.TOP, TextPosition.BOTTOM, TextPosition.CENTER,
                TextPosition.LEFT, TextPosition.RIGHT);
    }

    @Override
    protected PixelLocation getShapeSpecificTextAnchor(TextPosition textPosition,
        PixelDimension layerSize) {
        if (textPosition == TextPosition.CENTER) {
            return getCenter(layerSize);
        }
        // Angle and length of the difference between the endpoints are taken in pixel terms for
        // this layer, then passed with the first point to the shared line-shape anchor helper.
        RelativeLocation p1 = new RelativeLocation(getX1(), getY1());
        RelativeLocation p2 = new RelativeLocation(getX2(), getY2());
        RelativeDifference d = p1.diff(p2);
        return getTextAnchorForLineShape(textPosition, p1, d.getAngle(layerSize),
                d.getLength(layerSize), layerSize);
    }

    @Override
    public boolean isLocationOnShape(RelativeLocation location, PixelDimension layerSize,
        double lineWidth) {
        // Uses the same squared tolerance as the rectangle: (lineWidth + 4) squared.
        return isPointOnLineSegment(location, getFirstPoint(),
                getSecondPoint(), layerSize,
                Math.pow(lineWidth + 4, 2));
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Builds a new instance rather than calling super.clone, copying both endpoints and
        // rotation.
        Tape tape = new Tape();
        tape.setX1(getX1());
        tape.setX2(getX2());
        tape.setY1(getY1());
        tape.setY2(getY2());
        tape.setRotation(getRotation());
        return tape;
    }
}
