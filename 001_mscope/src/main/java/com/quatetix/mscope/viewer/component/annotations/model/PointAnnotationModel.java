/*
 * Single-point annotation: starting it makes it visible and moves the point to the press location,
 * then sends a change notification.
 */
package com.quatetix.mscope.viewer.component.annotations.model;

import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.common.media.annotation.AnnotationShape;
import com.quatetix.mscope.common.media.annotation.Point;
import com.quatetix.mscope.common.media.identifier.MediaReference;
import com.quatetix.mscope.imaging.slides.virtual.ClientVirtualImage;
import com.quatetix.mscope.viewer.common.basic.ViewerImageDisplayContext;

public class PointAnnotationModel extends AnnotationModel {
    public PointAnnotationModel(MediaReference mediaReference, ClientVirtualImage image) {
        super(mediaReference, image);
    }

    @Override
    public void setStart(RelativeLocation relativeImageLocation, ViewerImageDisplayContext context) {
        setVisible(true, context);

        AnnotationShape shape = annotation.getShape();
        // The shape must be a Point; any other shape type makes this cast throw
        // ClassCastException.
        Point singlePoint = (Point) shape;
        singlePoint.setX(relativeImageLocation.getX());
        singlePoint.setY(relativeImageLocation.getY());

        sendNotification("ANNOTATION_CHANGED");
    }
}
