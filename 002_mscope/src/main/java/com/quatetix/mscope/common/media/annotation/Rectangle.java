/*
 * An axis-aligned box annotation defined by two relative corner points inherited from its
 * dual-point base. Text anchors and hit tests first map pixel-scaled corners through the first
 * transform of getTransforms, work out edges or anchor points there, and the anchor is mapped back
 * through the second transform. Hot spots come from the base class with both flags set.
 */
package com.quatetix.mscope.common.media.annotation;

import com.quatetix.mscope.common.datatypes.Tuple2;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.common.media.RelativeArea;
import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.common.media.transform.AffineTransform;
import com.quatetix.mscope.common.media.transform.MutableXYPair;

import java.util.Map;

public class Rectangle extends AbstractSurfaceDualPointShape {

    @Override
    public int getShapeType() {
        return AnnotationShape.RECTANGLE_SHAPE;
    }

    public Rectangle() {
    }

    /**
     * Takes the area's origin as the first corner and its last x and y as the second.
     */
    public Rectangle(RelativeArea area) {
        setX1(area.getX());
        setY1(area.getY());
        setX2(area.getLastX());
        setY2(area.getLastY());
    }

    @Override
    public Map<Direction, PixelLocation> calculateHotSpots(PixelDimension layerSize) {
        return calculateHotSpots(layerSize, true, true);
    }

    @Override
    protected PixelLocation getShapeSpecificTextAnchor(TextPosition textPosition,
        PixelDimension layerSize) {
        // The center needs no corner arithmetic, so it returns before the transforms are fetched.
        if (textPosition == TextPosition.CENTER) {
            return getCenter(layerSize);
        }

        Tuple2<AffineTransform, AffineTransform> transforms = getTransforms(layerSize);
        // Corners are ordered so _x1, _y1 is always the smaller pair whatever way the box was
        // drawn; x1 = 0.7 and x2 = 0.2 give _x1 = 0.2 and _x2 = 0.7.
        double _x1 = Math.min(getX1(), getX2());
        double _x2 = Math.max(getX1(), getX2());
        double _y1 = Math.min(getY1(), getY2());
        double _y2 = Math.max(getY1(), getY2());

        /*
         * Transform the corner coordinates with the first layer transform.
         */
        MutableXYPair p1 = transforms._1.transform(new MutableXYPair(_x1 * layerSize.getWidth(),
                _y1 * layerSize.getHeight()));
        MutableXYPair p2 = transforms._1.transform(new MutableXYPair(_x2 * layerSize.getWidth(),
                _y2 * layerSize.getHeight()));
        double x1 = p1.getX();
        double y1 = p1.getY();
        double x2 = p2.getX();
        double y2 = p2.getY();
        // Every value except CENTER, which returned above, has a case, so these starting values
        // only satisfy definite assignment.
        double x = 0.0;
        double y = 0.0;
        switch (textPosition) {
            case TOP_LEFT:
                x = x1;
                y = y1;
                break;

            case BOTTOM_RIGHT:
                x = x2;
                y = y2;
                break;

            case BOTTOM_LEFT:
                x = x1;
                y = y2;
                break;

            case TOP_RIGHT:
                x = x2;
                y = y1;
                break;

            case LEFT:
                x = x1;
                y = (y1 + y2) / 2.0;
                break;

            case RIGHT:
                x = x2;
                y = (y1 + y2) / 2.0;
                break;

            case BOTTOM:
                x = (x1 + x2) / 2.0;
                y = y2;
                break;

            case TOP:
                x = (x1 + x2) / 2.0;
                y = y1;
                break;

            default:
        }
        // The chosen point is in the first transform's space and is mapped back through the second
        // transform before returning.
        return transforms._2.transform(x, y);
    }

    @Override
    public boolean isLocationOnShape(RelativeLocation location, PixelDimension layerSize,
        double lineWidth) {
        Tuple2<AffineTransform, AffineTransform> transforms = getTransforms(layerSize);
        MutableXYPair p1 = transforms._1.transform(new MutableXYPair(getX1() * layerSize.getWidth(),
                getY1() * layerSize.getHeight()));
        MutableXYPair p2 = transforms._1.transform(new MutableXYPair(getX2() * layerSize.getWidth(),
                getY2() * layerSize.getHeight()));

        // The clicked location goes through the same first transform as the corners so all three
        // are compared in one space.
        MutableXYPair p = transforms._1
                .transform(new MutableXYPair(location.getX() * layerSize.getWidth(),
                        location.getY() * layerSize.getHeight()));

        // The tolerance is squared: (lineWidth + 4) squared, so a line width of 2 gives 36.
        double threshold = Math.pow(lineWidth + 4, 2);
        // Tests the four edges in turn, top at p1.y, right at p2.x, bottom at p2.y and left at
        // p1.x; the corners are not sorted here because the same four edges result either way.
        return isPointOnLineSegment(p.getX(), p.getY(), p1.getX(), p1.getY(), p2.getX(), p1.getY(),
                threshold)
                || isPointOnLineSegment(p.getX(), p.getY(), p2.getX(), p1.getY(), p2.getX(),
                        p2.getY(), threshold)
                || isPointOnLineSegment(p.getX(), p.getY(), p2.getX(), p2.getY(), p1.getX(),
                        p2.getY(), threshold)
                || isPointOnLineSegment(p.getX(), p.getY(), p1.getX(), p2.getY(), p1.getX(),
                        p1.getY(), threshold);

    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Builds a new instance rather than calling super.clone, copying both corners and
        // rotation.
        Rectangle rectangle = new Rectangle();
        rectangle.setX1(getX1());
        rectangle.setX2(getX2());
        rectangle.setY1(getY1());
        rectangle.setY2(getY2());
        rectangle.setRotation(getRotation());
        return rectangle;
    }

    @Override
    public String toString() {
        return "Rectangle{" + "type=" + getShapeType() + ", x1=" + getX1() + ", y1=" + getY1()
                + ", x2=" + getX2() + ", y2=" + getY2() + ", rotation=" + getRotation();
    }
}
