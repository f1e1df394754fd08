/*
 * Holds an annotation point as one pair of relative coordinates in a Point2D.Double and answers
 * the base class's shape queries for it. The setters, and translate through them, pass each value
 * through the inherited constrain. The bounding area and hit test convert between relative and
 * pixel units using the layer size, so a point covers a fixed few pixels at any zoom.
 */
package com.quatetix.mscope.common.media.annotation;

import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.common.media.RelativeArea;
import com.quatetix.mscope.common.media.RelativeLocation;

import java.awt.geom.Point2D;
import java.util.Collections;
import java.util.Map;

public class Point extends AbstractAnnotationShape {

    private Point2D.Double point;

    public Point() {
        this(0, 0);
    }

    public Point(double x, double y) {
        point = new Point2D.Double(x, y);
    }

    public double getX() {
        return point.x;
    }

    public void setX(double x) {
        this.point.x = constrain(x);
    }

    public double getY() {
        return point.y;
    }

    public void setY(double y) {
        this.point.y = constrain(y);
    }

    @Override
    public int getShapeType() {
        return AnnotationShape.POINT_SHAPE;
    }

    @Override
    public RelativeArea getRelativeBoundingArea(PixelDimension layerSize) {
        // The box is always 4 by 4 pixels, expressed as fractions of the layer: on an 800 by 400
        // layer that is 0.005 wide and 0.01 high.
        return new RelativeArea(point.x, point.y,
                4.0 / layerSize.getWidth(),
                4.0 / layerSize.getHeight());
    }

    @Override
    public Map<Direction, PixelLocation> calculateHotSpots(PixelDimension layerSize) {
        return Collections.emptyMap();
    }

    @Override
    public boolean isLocationOnShape(RelativeLocation location, PixelDimension layerSize, double lineWidth) {
        PixelLocation l = new PixelLocation(location, layerSize);
        // Compares squared pixel distance with 4, so a hit must lie within 2 pixels; with x = 0.5
        // on an 800-wide layer the point sits at pixel 400, and a location at (401, y + 1) gives 1
        // + 1 = 2, a hit.
        return Math.pow((l.getX() - (point.x * layerSize.getWidth())), 2)
                + Math.pow((l.getY() - (point.y * layerSize.getHeight())), 2)
                < 4;
    }

    @Override
    public void translate(double tx, double ty) {
        // Going through the setters means a translated coordinate is constrained like any other
        // set value.
        setX(getX() + tx);
        setY(getY() + ty);
    }

    public int calculateOffset() {
        return 4;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Builds a new instance rather than calling super.clone, copying coordinates and rotation.
        Point point = new Point();
        point.setX(getX());
        point.setY(getY());
        point.setRotation(getRotation());
        return point;
    }

    @Override
    public boolean isDrawn() {
        // Returns false only when both coordinates are exactly 0.0, as for a point made with
        // the no-argument constructor.
        return getX() != 0.0 || getY() != 0.0;
    }

    @Override
    public RelativeLocation getReferenceLocation() {
        return new RelativeLocation(point.getX(), point.getY());
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Point)) {
            return false;
        }

        if (obj == this) {
            return true;
        }

        Point that = (Point) obj;

        // Only the two coordinates are compared; rotation plays no part in equality.
        if (this.point.x != that.getX()) {
            return false;
        }
        if (this.point.y != that.getY()) {
            return false;
        }

        return true;
    }

}
