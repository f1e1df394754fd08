/*
 * Orders magnification-indexed entities from highest relative index to lowest, and picks the
 * entity that matches a requested index or is rounded to from it.
 * getEntityForRelativeMagnificationIndex expects its iterable in that descending order, and
 * matching uses the one-percent relative tolerance of isSameRelMagIdx.
 */
package com.quatetix.mscope.imaging.slides;

import com.quatetix.mscope.imaging.slides.virtual.VirtualLayer;

public class SlideUtils {

    public static final double PHYSICAL_BOTTOM_RELATIVE_MAGNIFICATION_INDEX = 1;
    public static final double LAYER_MAGNIFICATION_EQUALITY_EPSILON = 0.01;

    public static int compare(HasRelativeMagnificationIndex o1, HasRelativeMagnificationIndex o2) {
        return compare(o1.getRelativeMagnificationIndex(), o2.getRelativeMagnificationIndex());
    }

    /**
     * Arguments are swapped so that larger indices sort first: compare(4, 1) is negative.
     */
    public static int compare(double relativeMagnificationIndex1, double relativeMagnificationIndex2) {
        return Double.compare(relativeMagnificationIndex2, relativeMagnificationIndex1);
    }

    public static int compare(VirtualLayer o1, VirtualLayer o2) {
        if (o1.getRelativeMagnificationIndex() != o2.getRelativeMagnificationIndex()) {
            return compare(o1.getRelativeMagnificationIndex(), o2.getRelativeMagnificationIndex());
        } else {
            // Equal indices fall back to ascending z-level index.
            return o1.getZLevel().getZLevelIndex() - o2.getZLevel().getZLevelIndex();
        }
    }

    public enum RoundingMode {
        ROUND_NOTHING,
        ROUND_TOWARDS_CLOSEST,
        ROUND_TOWARDS_BOTTOM,
        ROUND_DOWNWARDS_TOWARDS_BOTTOM,
        ROUND_TOWARDS_TOP,
        ROUND_UPWARDS_TOWARDS_TOP
    }

    /**
     * prevLayer trails the walk as the last entity above relMagIdx. With indices 4, 2, 1 and
     * request 3, the walk stops at 2: ROUND_TOWARDS_TOP gives 2, ROUND_DOWNWARDS_TOWARDS_BOTTOM
     * gives 4, and ROUND_TOWARDS_CLOSEST gives 4 because a tie keeps prevLayer.
     */
    public static <T extends HasRelativeMagnificationIndex> T getEntityForRelativeMagnificationIndex(double relMagIdx, RoundingMode rounding, Iterable<T> entities) {
        T prevLayer = null;
        for (T layer : entities) {
            double layerRelMagIdx = layer.getRelativeMagnificationIndex();
            if (isSameRelMagIdx(layerRelMagIdx, relMagIdx)) {
                return layer;
            } else if (relMagIdx > layerRelMagIdx) {
                switch (rounding) {
                    case ROUND_NOTHING:
                        return null;
                    case ROUND_TOWARDS_BOTTOM:
                        return (prevLayer != null) ? prevLayer : layer;
                    case ROUND_DOWNWARDS_TOWARDS_BOTTOM:
                        return prevLayer;
                    case ROUND_TOWARDS_TOP:
                        return layer;
                    case ROUND_TOWARDS_CLOSEST:
                        if (prevLayer != null) {
                            double prevRelMagIdx = prevLayer.getRelativeMagnificationIndex();
                            return (Math.abs(relMagIdx - prevRelMagIdx) > Math.abs(relMagIdx - layerRelMagIdx)) ? layer : prevLayer;
                        }
                    // ROUND_TOWARDS_CLOSEST falls through to here when no entity lies above the
                    // request, so the first entity is returned.
                    case ROUND_UPWARDS_TOWARDS_TOP:
                        return layer;
                }
            }
            prevLayer = layer;
        }

        // Reached when every entity lies above the request or there are none. ROUND_NOTHING and
        // ROUND_UPWARDS_TOWARDS_TOP give null, and the other modes give the last entity, or null
        // if there were none.
        switch (rounding) {
            case ROUND_NOTHING:
            case ROUND_UPWARDS_TOWARDS_TOP:
                return null;
            default:
                return prevLayer;
        }

    }

    public static boolean isSameRelMagIdx(double d1, double d2) {
        return isDiffWithinEpsilon(d1, d2, LAYER_MAGNIFICATION_EQUALITY_EPSILON);
    }

    public static boolean isSameRelMagIdx(double d1, double d2, double epsilon) {
        return isDiffWithinEpsilon(d1, d2, epsilon);
    }

    /**
     * The test is relative: 1.0 and 1.005 match because |1 - 1/1.005| is about 0.005. Zero matches
     * only an exact zero, which also avoids dividing by zero.
     */
    public static boolean isDiffWithinEpsilon(double d1, double d2, double epsilon) {
        return d1 == d2 || (d1 != 0 && d2 != 0 && Math.abs(1 - d1 / d2) < epsilon);
    }

}
