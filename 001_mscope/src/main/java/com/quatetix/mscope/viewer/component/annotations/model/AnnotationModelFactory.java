/*
 * Builds the AnnotationModel subclass that matches an annotation's shape type and returns it
 * marked ready. The live annotation is wrapped as passed in, while a separate copy becomes the
 * baseline that the model's change detection compares against.
 */
package com.quatetix.mscope.viewer.component.annotations.model;

import com.quatetix.mscope.common.media.annotation.Annotation;
import com.quatetix.mscope.common.media.annotation.AnnotationShape;
import com.quatetix.mscope.common.media.identifier.MediaReference;
import com.quatetix.mscope.imaging.slides.virtual.ClientVirtualImage;

public class AnnotationModelFactory {

    public static AnnotationModel newAnnotationModel(
            final MediaReference reference, final Annotation annotation,
            final ClientVirtualImage image) {
        final AnnotationShape shape = annotation.getShape();
        AnnotationModel model;
        // shape type codes as used by AnnotationShape
        switch (shape.getShapeType()) {
        case 1:
            model = new PointAnnotationModel(reference, image);
            break;
        // Two shape codes share the connected poly-point model.
        case 6:
        case 9:
            model = new ConnectedPolyPointAnnotationModel(reference, image);
            break;
        case 10:
            model = new FixArrowAnnotationModel(reference, image);
            break;
        case 11:
            model = new GroupAnnotationModel(reference, image);
            break;
        case 12:
            model = new FixPointAnnotationModel(reference, image);
            break;
        case 13:
            model = new PolyPointAnnotationModel(reference, image);
            break;
        // Every code not listed, including unknown ones, gets the plain base model.
        default:
            model = new AnnotationModel(reference, image);
        }
        // The copy is taken before setAnnotation, so the baseline keeps the measurements as passed
        // in even if setAnnotation recomputes perimeter and area on the live annotation.
        final Annotation original = new Annotation();
        original.copy(annotation);
        model.setAnnotation(annotation);
        model.setOriginalAnnotation(original);
        // Marked ready only after both the live annotation and the baseline are in place.
        model.setReady(true);
        return model;
    }
}
