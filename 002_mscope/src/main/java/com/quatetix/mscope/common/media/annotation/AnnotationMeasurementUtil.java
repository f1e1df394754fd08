/*
 * Static helper that merges two rectangles in relative coordinates into the smallest rectangle
 * containing both.
 */
package com.quatetix.mscope.common.media.annotation;

import com.quatetix.mscope.common.media.RelativeArea;

public class AnnotationMeasurementUtil {

    /**
     * Get a rectangle that will surround the two rectangles
     */
    public static RelativeArea getSurroundingArea(RelativeArea roi1, RelativeArea roi2) {

        // A null argument is ignored and the other rectangle instance itself is returned; two
        // nulls give null.
        if (roi1 == null && roi2 == null) {
            return null;
        } else if (roi1 == null) {
            return roi2;
        } else if (roi2 == null) {
            return roi1;
        }

        // Example: (0.1, 0.2, 0.3, 0.1) and (0.3, 0.1, 0.2, 0.4) give x 0.1 and y 0.1, a right
        // edge of max(0.4, 0.5) = 0.5 and a bottom edge of max(0.3, 0.5) = 0.5, so width and
        // height are both 0.4.
        double x = Math.min(roi1.getX(), roi2.getX());
        double y = Math.min(roi1.getY(), roi2.getY());
        double x2 = Math.max(roi1.getX() + roi1.getWidth(), roi2.getX() + roi2.getWidth());
        double y2 = Math.max(roi1.getY() + roi1.getHeight(), roi2.getY() + roi2.getHeight());
        double width = x2 - x;
        double height = y2 - y;

        return new RelativeArea(x, y, width, height);
    }

}
