package com.quatetix.mscope.viewer.component.annotations.controller.shape.polypoint;

import com.quatetix.mscope.common.media.RelativeLocation;

import java.awt.geom.Point2D;

/**
 * A handle used to modify a point or vertex of an annotation.
 */
interface PointHandle
{
    /** A simple default PointHandle that is always "NO_POINT_HANDLE" */
    PointHandle NO_POINT_HANDLE = new PointHandle()
    {
        // The sentinel always returns this same mutable (0, 0) point and ignores updates. Test for
        // the sentinel by identity before using its position.
        private final Point2D.Double point = new Point2D.Double(0, 0);

        @Override
        public void updatePoint(final RelativeLocation location) {}

        @Override
        public Point2D.Double getPoint()
        {
            return point;
        }
    };


    /**
     * Updates the point that this handle points to
     *
     * @param location the new location
     */
    void updatePoint(RelativeLocation location);

    /** @return the location being represented by this PointHandle */
    Point2D.Double getPoint();
}
