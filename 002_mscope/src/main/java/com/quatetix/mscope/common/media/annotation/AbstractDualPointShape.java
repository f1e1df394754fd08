/*
 * Keeps a shape as two corner points in relative coordinates, each starting at -1 until set. The
 * setters clamp into [0, 1], and translate moves both points by one shared offset, shortened so
 * that neither point leaves that range. Resize maps the pointer and both points through the first
 * transform from getTransforms, moves the corner or edge named by Direction, then maps them back
 * with the second transform. The bounding area, center and reference location all come from the
 * two points.
 */
package com.quatetix.mscope.common.media.annotation;

import com.quatetix.mscope.common.datatypes.Tuple2;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.common.media.RelativeArea;
import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.common.media.transform.AffineTransform;
import com.quatetix.mscope.common.media.transform.MutableXYPair;

/**
 * Base implementation for the annotation shapes that have 2 points.
 */
public abstract class AbstractDualPointShape extends AbstractAnnotationShape {

    /** The initial value of the dual point shape coordinate. */
    public static final double INITIAL_VALUE = -1.0;
    /**
     * -1 lies outside [0, 1], so the clamping setters can never store it; isDrawn uses it as the
     * "not yet set" marker.
     */
    private double x1 = INITIAL_VALUE;
    private double y1 = INITIAL_VALUE;
    private double x2 = INITIAL_VALUE;
    private double y2 = INITIAL_VALUE;

    public double getX1() {
        return x1;
    }

    public void setX1(double x1) {
        // Out-of-range input is clamped, not rejected: setX1(1.3) stores 1.0 and setX1(-0.2)
        // stores 0.0.
        this.x1 = constrain(x1);
    }

    public double getY1() {
        return y1;
    }

    public void setY1(double y1) {
        this.y1 = constrain(y1);
    }

    public double getX2() {
        return x2;
    }

    public void setX2(double x2) {
        this.x2 = constrain(x2);
    }

    public double getY2() {
        return y2;
    }

    public void setY2(double y2) {
        this.y2 = constrain(y2);
    }

    public RelativeLocation getFirstPoint() {
        return new RelativeLocation(x1, y1);
    }

    public RelativeLocation getSecondPoint() {
        return new RelativeLocation(x2, y2);
    }

    @Override
    public RelativeArea getRelativeBoundingArea(PixelDimension layerSize) {
        // Taking min and max keeps the width and height non-negative whichever point comes first:
        // x1=0.8, x2=0.2 gives x 0.2 and width 0.6. An undrawn shape gives an area at (-1, -1) of
        // size 0.
        double nbbX1 = Math.min(x1, x2);
        double nbbX2 = Math.max(x1, x2);
        double nbbY1 = Math.min(y1, y2);
        double nbbY2 = Math.max(y1, y2);
        return new RelativeArea(nbbX1, nbbY1, nbbX2 - nbbX1, nbbY2 - nbbY1);
    }

    @Override
    public void translate(double tx, double ty) {
        double _tx = tx;
        double _x1 = getX1();
        double _x2 = getX2();
        // Both checks cut the offset so that the shape keeps its size at the edge. With x1=0.7,
        // x2=0.9 and tx=0.2, the second check makes tx 1.0-0.9=0.1, so the points become 0.8 and
        // 1.0.
        if (!isWithinBounds(_x1 + _tx)) {
            _tx = constrain(_x1 + _tx) - _x1;
        }
        if (!isWithinBounds(_x2 + _tx)) {
            _tx = constrain(_x2 + _tx) - _x2;
        }
        setX1(_x1 + _tx);
        setX2(_x2 + _tx);

        double _ty = ty;
        double _y1 = getY1();
        double _y2 = getY2();
        if (!isWithinBounds(_y1 + _ty)) {
            _ty = constrain(_y1 + _ty) - _y1;
        }
        if (!isWithinBounds(_y2 + _ty)) {
            _ty = constrain(_y2 + _ty) - _y2;
        }
        setY1(_y1 + _ty);
        setY2(_y2 + _ty);
    }

    public void resize(
            RelativeLocation relativeImageLocation, Direction dir, PixelDimension layerSize) {
        // Points are scaled to pixels before the first transform, so the named corners and edges
        // are set in that transformed frame.
        Tuple2<AffineTransform, AffineTransform> transforms = getTransforms(layerSize);
        MutableXYPair pNew = transforms._1.transform(
                new MutableXYPair(relativeImageLocation.getX() * layerSize.getWidth(),
                relativeImageLocation.getY() * layerSize.getHeight()));
        MutableXYPair p1 = transforms._1.transform(
            new MutableXYPair(x1 * layerSize.getWidth(), y1 * layerSize.getHeight()));
        MutableXYPair p2 = transforms._1.transform(
            new MutableXYPair(x2 * layerSize.getWidth(), y2 * layerSize.getHeight()));

        switch (dir) {
            case X1Y1:
                p1.setXY(pNew.getX(), pNew.getY());
                break;
            case Y1:
                p1.setXY(p1.getX(), pNew.getY());
                break;
            case X2Y1:
                p1.setXY(p1.getX(), pNew.getY());
                p2.setXY(pNew.getX(), p2.getY());
                break;
            case X2:
                p2.setXY(pNew.getX(), p2.getY());
                break;
            case X2Y2:
                p2.setXY(pNew.getX(), pNew.getY());
                break;
            case Y2:
                p2.setXY(p2.getX(), pNew.getY());
                break;
            case X1Y2:
                p1.setXY(pNew.getX(), p1.getY());
                p2.setXY(p2.getX(), pNew.getY());
                break;
            case X1:
                p1.setXY(pNew.getX(), p1.getY());
                break;
            default:
        }

        // The second transform writes its result into p1 and p2, and the fields are then rescaled
        // to relative units. Unlike the setters, these direct writes do not clamp.
        transforms._2.transform(p1);
        transforms._2.transform(p2);
        x1 = p1.getX() / (double) layerSize.getWidth();
        y1 = p1.getY() / (double) layerSize.getHeight();
        x2 = p2.getX() / (double) layerSize.getWidth();
        y2 = p2.getY() / (double) layerSize.getHeight();
    }

    @Override
    public PixelLocation getCenter(PixelDimension layerSize) {
        // Rounds to whole pixels. For x1=0.1, x2=0.4 and width 1000, x is round(0.5*1000/2)=250.
        return new PixelLocation(
            (int)Math.round((x1 + x2) * layerSize.getWidth() / 2),
            (int)Math.round((y1 + y2) * layerSize.getHeight() / 2));
    }

    @Override
    public boolean isDrawn() {
        return x1 != INITIAL_VALUE && y1 != INITIAL_VALUE && x2 != INITIAL_VALUE && y2 != INITIAL_VALUE;
    }

    @Override
    public RelativeLocation getReferenceLocation() {
        // Unlike getCenter, this midpoint stays in relative units and is not rounded.
        return new RelativeLocation(x1 + (x2 - x1) / 2, y1 + (y2 - y1) / 2);
    }

    @Override
    public boolean equals(Object that) {
        if (!(that instanceof AbstractDualPointShape)) {
            return false;
        }
        if (that == this) {
            return true;
        }
        AbstractDualPointShape dps = (AbstractDualPointShape)that;
        // Uses exact != on the coordinates, while the base class compares rotation with
        // Double.compare.
        if (this.x1 != dps.x1) {
            return false;
        }
        if (this.x2 != dps.x2) {
            return false;
        }
        if (this.y1 != dps.y1) {
            return false;
        }
        if (this.y2 != dps.y2) {
            return false;
        }
        return super.equals(that);
    }

}
