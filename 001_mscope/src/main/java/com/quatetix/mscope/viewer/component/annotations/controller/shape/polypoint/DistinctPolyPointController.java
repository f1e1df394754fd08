/*
 * Controls polypoint annotations whose points stand alone, with no connecting lines. New and
 * existing annotations both start in the adding state, and only its flag differs, so only a new
 * annotation is made visible and locks rotation on first activation. Point hit testing uses the
 * annotation's line width as the approach distance. Any model that is not a
 * PolyPointAnnotationModel is rejected.
 */
package com.quatetix.mscope.viewer.component.annotations.controller.shape.polypoint;

import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.imaging.PaintedImagePosition;
import com.quatetix.mscope.viewer.common.basic.ViewerImageDisplayContext;
import com.quatetix.mscope.viewer.component.annotations.controller.shape.MouseState;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;
import com.quatetix.mscope.viewer.component.annotations.model.PolyPointAnnotationModel;

/**
 * A state annotation controller for polypoint annotations whose points are handled individually, without
 * connecting lines.
 */
public class DistinctPolyPointController extends AbstractPolyPointController<PolyPointAnnotationModel>
{
    /**
     * Creates a DistinctPolyPointController
     *
     * @param imagePositionProvider the provider used to get the image position for the displayed image
     * @param editableProvider      the provider used to determine if editing should be enabled
     */
    public DistinctPolyPointController(final Provider<PaintedImagePosition> imagePositionProvider,
                                       final Provider<Boolean> editableProvider,
                                       final ViewerImageDisplayContext context)
    {
        super(imagePositionProvider, editableProvider, context);
    }

    @Override
    protected PolyPointAnnotationModel convertAnnotationModel(final AnnotationModel annotationModel)
    {
        // A model of any other type fails fast with an exception that carries no message.
        if (!(annotationModel instanceof PolyPointAnnotationModel))
        {
            throw new IllegalArgumentException();
        }

        return (PolyPointAnnotationModel)annotationModel;
    }

    @Override
    protected MouseState getInitialMouseStateNew()
    {
        return new DistinctPolyPointAddingState(this, true);
    }

    @Override
    protected MouseState getInitialMouseStateEditing()
    {
        return new DistinctPolyPointAddingState(this, false);
    }

    /**
     * Returns a three-way answer: true when the point under the location is this element, false
     * when a different point is there, and null when no point is found.
     */
    @Override
    protected Boolean isActiveElementAux(final Object element, final PixelLocation location)
    {
        final PointHandle pointHandle = getPoint(location);
        if (pointHandle != PointHandle.NO_POINT_HANDLE)
        {
            return pointHandle.equals(element);
        }

        return null;
    }

    @Override
    protected int getPointApproachThreshold()
    {
        final AnnotationModel _annotationModel = getAnnotationModel();
        // The distance for catching a point equals the annotation's line width, so a width of 5
        // gives 5; with no model set it is 0.
        return _annotationModel != null ? _annotationModel.getAnnotation().getLineWidth() : 0;
    }

    @Override
    public String getIdentifier()
    {
        // A fixed identifier that is the same for every instance.
        return "countingAnnotation";
    }
}
