package com.quatetix.mscope.viewer.component.tracemask;

import com.quatetix.mscope.common.media.RelativeLocation;

import java.awt.geom.Path2D;

/**
 * A polygon with double precision corners: the first point starts the outline, every further point
 * draws a line to it.
 */
class DoublePolygon extends Path2D.Double {

    private boolean empty = true;

    void addPoint(RelativeLocation location) {
        if (empty) {
            moveTo(location.getX(), location.getY());
            empty = false;
        } else {
            lineTo(location.getX(), location.getY());
        }
    }
}
