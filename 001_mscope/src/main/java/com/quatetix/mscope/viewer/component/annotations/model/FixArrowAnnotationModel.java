/*
 * Arrow annotation drawn by press and drag. setStart anchors the fixed-line shape at the press
 * point with zero length and direction 0, and every later drag, including the final end point,
 * resizes the FixArrowShape from a handle direction. Each step sends a change notification.
 */
package com.quatetix.mscope.viewer.component.annotations.model;

import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.common.media.annotation.AbstractFixedLineShape;
import com.quatetix.mscope.common.media.annotation.AnnotationShape;
import com.quatetix.mscope.common.media.annotation.FixArrowShape;
import com.quatetix.mscope.common.media.identifier.MediaReference;
import com.quatetix.mscope.imaging.slides.virtual.ClientVirtualImage;
import com.quatetix.mscope.viewer.common.basic.ViewerImageDisplayContext;

public class FixArrowAnnotationModel extends AnnotationModel {

    public FixArrowAnnotationModel(MediaReference mediaReference, ClientVirtualImage image) {
        super(mediaReference, image);
    }

    @Override
    public void setStart(RelativeLocation location, ViewerImageDisplayContext context){
        setVisible(true, context);

        // The cast requires the shape to be an AbstractFixedLineShape. It starts as a zero-length
        // line pointing at 0 radians, so resizing grows it outward from the target location.
        AbstractFixedLineShape lineShape = (AbstractFixedLineShape) annotation.getShape();
        lineShape.setTargetLocation(location);
        lineShape.setLength(0);
        lineShape.setDirection(0d);

        sendNotification("ANNOTATION_CHANGED");
    }

    @Override
    public void handleAnnotationEditingResizing(RelativeLocation relativeImageLocation, AnnotationShape.Direction dir, PixelDimension layerSize) {
        FixArrowShape fixArrow = (FixArrowShape)annotation.getShape();
        // Unlike the point variant, the handle direction is passed on, so the result depends on
        // which handle is dragged.
        fixArrow.resize(relativeImageLocation, dir, layerSize);
        sendNotification("ANNOTATION_CHANGED");
    }

    @Override
    public void setEnd(RelativeLocation relativeImageLocation, PixelDimension layerSize) {
        // Setting the end point is treated as dragging the X2Y2 handle.
        handleAnnotationEditingResizing(relativeImageLocation, AnnotationShape.Direction.X2Y2, layerSize);
    }
}
