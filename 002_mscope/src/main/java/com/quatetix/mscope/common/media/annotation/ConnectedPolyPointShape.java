/*
 * Keeps an ordered list of relative points and treats it as a ring: the point array produced for
 * it ends with a copy of the first point. Hit testing converts each point to pixels and walks
 * consecutive pairs. The closing segment from last back to first is tested only when the
 * constructor flag asks for it. Moving the shape shifts every point by the same offset. An axis is
 * dropped from the move when it would push any point outside 0..1.
 */
package com.quatetix.mscope.common.media.annotation;

import com.quatetix.mscope.common.datatypes.Tuple2;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.common.media.RelativeLocation;

import java.awt.geom.Point2D;

/**
 * A special case of a PolyPointShape in the way, that the last point in a PolyPointShape is treated
 * to be the start point.
 */
public abstract class ConnectedPolyPointShape extends PolyPointShape
{

    /**
     * Bit flags built by getMovablesDirections; translate zeroes the offset of any axis whose bit
     * is cleared.
     */
    private static final int X_MOVABLE = 0x01;
    private static final int Y_MOVABLE = 0x02;
    /**
     * When true, getLineSegment also tests the segment from the last point back to the first.
     */
    private final boolean checkEndToEndSegment;

    protected ConnectedPolyPointShape(boolean checkEndToEndSegment)
    {
        this.checkEndToEndSegment = checkEndToEndSegment;
    }

    @Override
    public void translate(double tx, double ty)
    {
        // Each axis is decided on its own, so the shape can still slide along a border. Example: a
        // point at x 0.9 with tx 0.2 reaches 1.1, so tx becomes 0, while ty is kept if every y
        // stays within 0..1.
        int movables = getMovablesDirections(tx, ty);
        if ((movables & X_MOVABLE) == 0)
        {
            tx = 0;
        }
        if ((movables & Y_MOVABLE) == 0)
        {
            ty = 0;
        }

        for (Point2D.Double point : getPoints())
        {
            point.setLocation(point.getX() + tx, point.getY() + ty);
        }
        resetTransientData();
    }

    /**
     * Inserts newPoint directly after the first stored point, in list order, that equals either
     * reference by coordinates. Example: [A, B, C] with references B and C gives [A, B, new, C].
     * If neither reference matches, nothing is inserted.
     */
    public void addPointMiddle(final Point2D.Double referencePointA, final Point2D.Double referencePointB, final Point2D.Double newPoint)
    {
        int i = 0;
        for (Point2D.Double p : getPoints())
        {
            if (p.equals(referencePointA) || p.equals(referencePointB))
            {
                insertPoint(i + 1, newPoint);
                return;
            }
            i++;
        }
    }

    /**
     * Starts with both bits set and clears the X bit if any shifted x falls outside 0..1, and the
     * Y bit likewise; 0 and 1 themselves are allowed. The loop stops early once both bits are
     * cleared.
     */
    private int getMovablesDirections(double tx, double ty)
    {
        int movables = X_MOVABLE | Y_MOVABLE;
        for (Point2D.Double point : getPoints())
        {
            if ((point.getX() + tx) < 0 || (point.getX() + tx) > 1)
            {
                movables &= Y_MOVABLE;
            }
            if ((point.getY() + ty) < 0 || (point.getY() + ty) > 1)
            {
                movables &= X_MOVABLE;
            }
            if (movables == 0)
            {
                break;
            }
        }
        return movables;
    }

    @Override
    public boolean isLocationOnShape(RelativeLocation location, PixelDimension layerSize, double lineWidth)
    {
        return getLineSegment(new PixelLocation(location, layerSize), layerSize, lineWidth) != null;
    }

    @Override
    public boolean isDrawn()
    {
        // At least two points are needed to form one segment.
        return getPointCount() >= 2;
    }

    /**
     * Returns the stored relative endpoints of the first segment, in list order, that lies near
     * the pixel location, or null. The threshold is the square of lineWidth + 4; for example,
     * lineWidth 2 gives 36.
     */
    public Tuple2<Point2D.Double, Point2D.Double> getLineSegment(PixelLocation location, PixelDimension layerSize, double lineWidth)
    {
        Point2D.Double relFirstPoint = null;
        Point2D.Double firstPoint = null;
        Point2D.Double relPrevPoint = null;
        Point2D.Double prevPoint = null;
        double lineApproachThreshold = Math.pow(lineWidth + 4.0, 2);

        // Bounding-box check first, so locations far from the shape skip the per-segment work.
        if (!isLocationInBoundingBox(layerSize, location, lineWidth))
        {
            return null;
        }

        for (Point2D.Double relPoint : getPoints())
        {
            Point2D.Double point = new Point2D.Double(relPoint.getX() * layerSize.getWidth(), relPoint.getY() * layerSize.getHeight());
            if (firstPoint == null)
            {
                firstPoint = point;
                relFirstPoint = relPoint;
            }
            if (prevPoint != null)
            {
                if (isPointOnLineSegment(location, prevPoint, point, lineApproachThreshold))
                {
                    return new Tuple2<Point2D.Double, Point2D.Double>(relPrevPoint, relPoint);
                }
            }
            prevPoint = point;
            relPrevPoint = relPoint;
        }
        // After the loop prevPoint holds the last point, so this tests the closing segment last to
        // first.
        if (checkEndToEndSegment && isPointOnLineSegment(location, prevPoint, firstPoint, lineApproachThreshold))
        {
            return new Tuple2<Point2D.Double, Point2D.Double>(relPrevPoint, relFirstPoint);
        }
        return null;
    }

    @Override
    protected Point2D.Double[] createPointArray()
    {
        if (!immutablePoints.isEmpty())
        {
            // The array is one slot longer than the point count, and the extra slot is then filled
            // with the first point, so [A, B, C] becomes [A, B, C, A]. An empty shape yields an
            // empty array instead.
            Point2D.Double[] pointArray = immutablePoints.toArray(new Point2D.Double[immutablePoints.size() + 1]);
            pointArray[pointArray.length - 1] = pointArray[0];
            return pointArray;
        }
        else
        {
            return new Point2D.Double[0];
        }
    }
}
