/*
 * Lists the controller operations that the shape mouse states call: moving the shape, activating
 * hot spots, setting the modification-in-progress flag, and hit tests against the shape or its
 * handles.
 */
package com.quatetix.mscope.viewer.component.annotations.controller.shape;

import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.common.media.annotation.AnnotationShape.Direction;

public interface StateAnnotationController extends AnnotationController {

    /**
     * MovingState passes these deltas in relative image coordinates.
     */
    public void move(double deltaX, double deltaY);

    public void setActiveHotSpot(Direction direction);

    public void unsetActiveHotSpot();

    public void setShapeModificationOngoing(boolean modificationOngoing);

    public boolean isActiveElement(Object element, PixelLocation location);

    public boolean isOnShape(RelativeLocation location);

    public HotSpotHandle getHotSpotHandle(PixelLocation location);

}
