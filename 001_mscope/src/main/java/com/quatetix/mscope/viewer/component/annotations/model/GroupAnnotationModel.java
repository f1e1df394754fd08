/*
 * Annotation model for a group. It is never rendered itself, and starting it only makes it
 * visible. An expanded flag is kept that notifies listeners only when its value actually changes.
 */
package com.quatetix.mscope.viewer.component.annotations.model;

import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.common.media.identifier.MediaReference;
import com.quatetix.mscope.imaging.slides.virtual.ClientVirtualImage;
import com.quatetix.mscope.viewer.common.basic.ViewerImageDisplayContext;

public class GroupAnnotationModel extends AnnotationModel {
    private boolean expanded = false;

    public GroupAnnotationModel(MediaReference mediaReference, ClientVirtualImage image) {
        super(mediaReference, image);
    }

    @Override
    public void setStart(RelativeLocation relativeImageLocation, ViewerImageDisplayContext context) {
        setVisible(true, context);

        sendNotification("ANNOTATION_CHANGED");
    }

    @Override
    public boolean isRenderable() {
        return false;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean isExpanded) {
        // Assigning the same value again sends no notification.
        if (this.expanded != isExpanded) {
            this.expanded = isExpanded;
            sendNotification("ANNOTATION_CHANGED");
        }
    }
}
