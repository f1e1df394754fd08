/*
 * Configures the general annotation controller. New annotations begin in AwaitingAddingState with
 * BaseState as the follow-up state, and existing ones start in BaseState. It also gives
 * AddingState package-private helpers that write rotation, start and end into the current
 * annotation model; each helper does nothing when no model is set.
 */
package com.quatetix.mscope.viewer.component.annotations.controller.shape.general;

import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.imaging.PaintedImagePosition;
import com.quatetix.mscope.viewer.common.basic.ViewerImageDisplayContext;
import com.quatetix.mscope.viewer.component.annotations.controller.shape.AbstractAnnotationController;
import com.quatetix.mscope.viewer.component.annotations.controller.shape.MouseState;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;

public class DefaultAnnotationController extends AbstractAnnotationController<AnnotationModel> {

    /**
     * Kept as a field as well as passed to super, because rotation and layer size are read from
     * the current painted image position.
     */
    private final Provider<PaintedImagePosition> imagePositionProvider;
    private final ViewerImageDisplayContext context;

    public DefaultAnnotationController(
            Provider<PaintedImagePosition> imagePositionProvider,
            Provider<Boolean> editableProvider,
            ViewerImageDisplayContext context) {
        super(imagePositionProvider, editableProvider);
        this.imagePositionProvider = imagePositionProvider;
        this.context = context;
    }

    @Override
    protected AnnotationModel convertAnnotationModel(AnnotationModel annotationModel) {
        // This model type needs no conversion, so it is returned as is.
        return annotationModel;
    }

    @Override
    protected MouseState getInitialMouseStateNew() {
        return new AwaitingAddingState(new BaseState(this), this);
    }

    @Override
    protected MouseState getInitialMouseStateEditing() {
        return new BaseState(this);
    }

    void lockRotation() {
        AnnotationModel annotationModel = getAnnotationModel();
        if (annotationModel != null) {
            // Copies the painted image's current rotation angle, theta, onto the shape.
            annotationModel.getAnnotation().getShape().setRotation(imagePositionProvider.getValue().getRotation().theta);
        }
    }

    void setAnnotationStartLocation(RelativeLocation relativeImageLocation) {
        AnnotationModel annotationModel = getAnnotationModel();
        if (annotationModel != null) {
            annotationModel.setStart(relativeImageLocation, context);
        }
    }

    void setAnnotationEndLocation(RelativeLocation relativeImageLocation) {
        AnnotationModel annotationModel = getAnnotationModel();
        if (annotationModel != null) {
            // The end is set using the layer size, while the start uses the display context.
            annotationModel.setEnd(relativeImageLocation, imagePositionProvider.getValue().getLayer().getLayerSize());
        }
    }

    @Override
    public String getIdentifier() {
        // Fixed identifier for this controller type.
        return "annotation";
    }

}
