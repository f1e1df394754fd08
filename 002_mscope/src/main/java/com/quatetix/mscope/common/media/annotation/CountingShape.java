/*
 * A set of separate counting marks stored as relative points. The marks cannot be moved by
 * translate. A location is hit when it lies within a square pixel window around any mark. The
 * shape counts as drawn from the first mark on.
 */
package com.quatetix.mscope.common.media.annotation;

import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.RelativeLocation;

import java.awt.geom.Point2D;

public class CountingShape extends PolyPointShape
{
    @Override
    public void translate(double tx, double ty)
    {
        // not allowed for this shape
    }

    @Override
    public int getShapeType()
    {
        return AnnotationShape.COUNT_SHAPE;
    }

    @Override
    public boolean isLocationOnShape(RelativeLocation location, PixelDimension layerSize, double lineWidth)
    {
        // unrotated here - think of a bounding rect for a pixel approximation
        int threshold = Math.max((int) Math.ceil(2 * lineWidth), 4);
        // The window half-size is the larger of ceil(2 * lineWidth) and 4, compared per axis on
        // rounded pixels. For example, lineWidth 1.5 gives 4 and lineWidth 3 gives 6.
        int locX = (int) Math.round(location.getX() * layerSize.getWidth());
        int locY = (int) Math.round(location.getY() * layerSize.getHeight());

        for (Point2D.Double point : getPointArray())
        {
            int pX = (int) Math.round(point.getX() * layerSize.getWidth());
            int pY = (int) Math.round(point.getY() * layerSize.getHeight());

            if (Math.abs(locX - pX) <= threshold && Math.abs(locY - pY) <= threshold)
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isDrawn()
    {
        return getPointCount() >= 1;
    }

    @Override
    protected Point2D.Double[] createPointArray()
    {
        // Plain copy of the points, with no closing point added.
        return immutablePoints.toArray(new Point2D.Double[immutablePoints.size()]);
    }

    @Override
    public CountingShape clone() throws CloneNotSupportedException
    {
        // The copy gets its own points through clonePointsInto, plus the same rotation.
        CountingShape clone = new CountingShape();
        clonePointsInto(clone);
        clone.setRotation(getRotation());
        return clone;
    }

    @Override
    public boolean equals(Object obj)
    {
        // Equal only when the superclass comparison holds and obj is also a CountingShape.
        return super.equals(obj) && obj instanceof CountingShape;
    }
}
