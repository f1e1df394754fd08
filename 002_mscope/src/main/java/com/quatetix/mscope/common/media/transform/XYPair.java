package com.quatetix.mscope.common.media.transform;

/**
 * Simple interface for grouping x/y data together.
 */
public interface XYPair {

    /**
     * @return the x component of the tuple.
     */
    double getX();

    /**
     * @return the y component of the tuple.
     */
    double getY();
}
