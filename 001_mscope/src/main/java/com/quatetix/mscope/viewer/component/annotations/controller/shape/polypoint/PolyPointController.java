package com.quatetix.mscope.viewer.component.annotations.controller.shape.polypoint;

import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.commonviewer.common.basic.MutableSelectionIndicator;
import com.quatetix.mscope.viewer.component.annotations.controller.shape.StateAnnotationController;

/**
 * Operations the poly-point mouse states call on their annotation. The selection indicator methods
 * are used to flag a point drag in progress. getPoint returns NO_POINT_HANDLE, not null, when
 * nothing is at the location, and callers rely on identity comparison with it.
 */
public interface PolyPointController extends StateAnnotationController, MutableSelectionIndicator
{
    /** Sets the Annotation as no longer editing. */
    void setAnnotationVisible();

    /** Locks the rotation of the displayed image. */
    void lockRotation();

    /**
     * Adds a new point to the Annotation
     *
     * @param point the location for the new PointHandle
     *
     * @return the PointHandle representing the new annotation point
     */
    PointHandle addPoint(RelativeLocation point);

    /**
     * Removes the given point from the Annotation
     *
     * @param pointHandle the PointHandle to remove
     */
    void removePoint(PointHandle pointHandle);

    /** Clears the latest point from the Annotation. */
    void removeLastPoint();

    /**
     * Sets the active point for drawing.
     *
     * @param pointHandle the newly active PointHandle
     */
    void setActivePoint(PointHandle pointHandle);

    /** Clears the active point and draws with all points in default display state. */
    void unsetActivePoint();

    /** @return the number of polypoints in the associated Annotation */
    int getPointCount();

    /**
     * Gets the point handle for the given location
     *
     * @param location the location in display pixel coordinates
     * @return the point at the given location
     */
    PointHandle getPoint(PixelLocation location);
}
