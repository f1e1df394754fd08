/*
 * Point-marker annotation built on a fixed-line shape. setStart anchors it at the press point with
 * zero length and a 45-degree direction. Drags and the end point resize the FixPointShape from the
 * new location and layer size only. Each step sends a change notification.
 */
package com.quatetix.mscope.viewer.component.annotations.model;

import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.common.media.annotation.AbstractFixedLineShape;
import com.quatetix.mscope.common.media.annotation.AnnotationShape;
import com.quatetix.mscope.common.media.annotation.FixPointShape;
import com.quatetix.mscope.common.media.identifier.MediaReference;
import com.quatetix.mscope.imaging.slides.virtual.ClientVirtualImage;
import com.quatetix.mscope.viewer.common.basic.ViewerImageDisplayContext;

public class FixPointAnnotationModel extends AnnotationModel {

    public FixPointAnnotationModel(MediaReference mediaReference, ClientVirtualImage image) {
        super(mediaReference, image);
    }

    @Override
    public void setStart(RelativeLocation location, ViewerImageDisplayContext context){
        setVisible(true, context);

        AbstractFixedLineShape lineShape = (AbstractFixedLineShape) annotation.getShape();
        lineShape.setTargetLocation(location);
        lineShape.setLength(0);
        // Math.PI / 4 radians, which is 45 degrees; the arrow variant starts at 0 instead.
        lineShape.setDirection(Math.PI / 4);

        sendNotification("ANNOTATION_CHANGED");
    }

    @Override
    public void handleAnnotationEditingResizing(RelativeLocation relativeImageLocation, AnnotationShape.Direction dir, PixelDimension layerSize) {
        FixPointShape fixPoint = (FixPointShape)annotation.getShape();
        // The dir argument is ignored here; resizing uses only the location and layer size.
        fixPoint.resize(relativeImageLocation, layerSize);
        sendNotification("ANNOTATION_CHANGED");
    }

    @Override
    public void setEnd(RelativeLocation relativeImageLocation, PixelDimension layerSize) {
        // The direction passed here has no effect, because the resize above ignores it.
        handleAnnotationEditingResizing(relativeImageLocation, AnnotationShape.Direction.X2Y2, layerSize);
    }
}
