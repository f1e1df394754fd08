/*
 * Controller for connected poly-point annotations, reported under the identifier
 * polygonAnnotation. It picks the starting mouse state, inserts a point between two neighbours and
 * marks an active line. It also resolves what lies under a pixel location: a point first, then a
 * line segment, then a hot spot. A line comes from the shape's getLineSegment as a LineHandle made
 * of two point handles that wrap the model's own point objects. Mouse states call
 * switchOnActiveElement with a callback and receive the state it builds.
 */
package com.quatetix.mscope.viewer.component.annotations.controller.shape.polypoint;

import com.quatetix.mscope.common.datatypes.Tuple2;
import com.quatetix.mscope.common.media.PixelArea;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.common.media.annotation.Annotation;
import com.quatetix.mscope.common.media.annotation.ConnectedPolyPointShape;
import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.imaging.PaintedImagePosition;
import com.quatetix.mscope.viewer.common.basic.ViewerImageDisplayContext;
import com.quatetix.mscope.viewer.component.annotations.controller.shape.HotSpotHandle;
import com.quatetix.mscope.viewer.component.annotations.controller.shape.MouseState;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;
import com.quatetix.mscope.viewer.component.annotations.model.ConnectedPolyPointAnnotationModel;

import java.awt.geom.Point2D;

public class ConnectedPolyPointController
        extends AbstractPolyPointController<ConnectedPolyPointAnnotationModel> {

    public ConnectedPolyPointController(final Provider<PaintedImagePosition> imagePositionProvider,
                                        final Provider<Boolean> editableProvider,
                                        final ViewerImageDisplayContext context) {
        super(imagePositionProvider, editableProvider, context);
    }

    @Override
    protected ConnectedPolyPointAnnotationModel convertAnnotationModel(AnnotationModel annotationModel) {
        // Any other model type is rejected with IllegalArgumentException, so this controller only
        // ever works on a ConnectedPolyPointAnnotationModel.
        if (!(annotationModel instanceof ConnectedPolyPointAnnotationModel)) {
            throw new IllegalArgumentException();
        }

        return (ConnectedPolyPointAnnotationModel) annotationModel;
    }

    @Override
    protected MouseState getInitialMouseStateNew() {
        // New annotations start in the drawing state and existing ones start in the base state.
        return new ConnectedPolyPointAddingState(this);
    }

    @Override
    protected MouseState getInitialMouseStateEditing() {
        return new ConnectedPolyPointBaseState(this);
    }

    /**
     * Returns NO_POINT_HANDLE when there is no model or either neighbour handle is null. Otherwise
     * the model inserts the point between the two given points.
     */
    PointHandle insertPoint(PointHandle pointBeforeHandle, PointHandle pointAfterHandle, RelativeLocation location) {
        final ConnectedPolyPointAnnotationModel _annotationModel = getAnnotationModel();

        if (_annotationModel != null && pointBeforeHandle != null && pointAfterHandle != null) {
            return new PointHandleImpl(_annotationModel.addPointMiddle(pointBeforeHandle.getPoint(), pointAfterHandle.getPoint(), location), _annotationModel);
        }

        return PointHandle.NO_POINT_HANDLE;
    }


    /**
     * A null handle clears the active line; unsetActiveLine relies on this.
     */
    void setActiveLine(LineHandle lineHandle) {
        final ConnectedPolyPointAnnotationModel _annotationModel = getAnnotationModel();
        if (_annotationModel != null) {
            if (lineHandle != null) {
                _annotationModel.setActiveLine(lineHandle.getPointA().getPoint(), lineHandle.getPointB().getPoint());
            } else {
                _annotationModel.unsetActiveLine();
            }
        }
    }

    void unsetActiveLine() {
        setActiveLine(null);
    }

    /**
     * Returns NO_LINE_HANDLE when there is no model or annotation, when the location is outside
     * the shape's pixel bounding area, or when the shape finds no segment there.
     */
    private LineHandle getLine(PixelLocation location) {
        final ConnectedPolyPointAnnotationModel _annotationModel = getAnnotationModel();

        if (_annotationModel != null) {
            final Annotation annotation = _annotationModel.getAnnotation();
            if (annotation != null) {
                PixelDimension referenceDimension = this.imagePositionProvider.getValue().getLayer().getLayerSize();

                // Unlike the check in getPoint, this one uses the bounding area without the line
                // width.
                if (!annotation.getShape().getPixelBoundingArea(referenceDimension).contains(location)) {
                    return LineHandle.NO_LINE_HANDLE;
                }

                // The cast assumes the shape is a ConnectedPolyPointShape; the segment lookup is
                // also given the line width.
                final Tuple2<Point2D.Double, Point2D.Double> lineSegment = ((ConnectedPolyPointShape) annotation.getShape()).getLineSegment(location, referenceDimension, annotation.getLineWidth());

                if (lineSegment != null) {
                    // Both ends are wrapped in new point handles, so matching an earlier
                    // LineHandle depends on equals, not identity.
                    return new LineHandleImpl(new PointHandleImpl(lineSegment._1, _annotationModel), new PointHandleImpl(lineSegment._2, _annotationModel));
                }
            }
        }

        return LineHandle.NO_LINE_HANDLE;
    }

    /**
     * Returns NOT_HANDLED when there is no model or annotation, when the annotation bounds do not
     * intersect the painted image position, or when nothing is hit.
     */
    MouseState switchOnActiveElement(PixelLocation location, ConnectedPolyPointActiveElementSwitch activeElementSwitch) {
        final AnnotationModel _annotationModel = getAnnotationModel();

        if (_annotationModel != null) {
            final Annotation annotation = _annotationModel.getAnnotation();
            if (annotation != null) {
                final PaintedImagePosition imagePosition = imagePositionProvider.getValue();
                PixelDimension referenceDimension = imagePosition.getLayer().getLayerSize();
                final PixelArea annotationBounds = annotation.getShape().getPixelBoundingArea(referenceDimension);
                if (!imagePosition.isIntersecting(annotationBounds)) {
                    return MouseState.NOT_HANDLED;
                }

                // Points are checked before lines, so a location at a vertex that may also lie on
                // a segment activates the point.
                final PointHandle pointHandle = getPoint(location);
                if (pointHandle != PointHandle.NO_POINT_HANDLE) {
                    return activeElementSwitch.handleActivePoint(pointHandle);
                }

                final LineHandle lineHandle = getLine(location);
                if (lineHandle != LineHandle.NO_LINE_HANDLE) {
                    return activeElementSwitch.handleActiveLine(lineHandle);
                }

                final HotSpotHandle hotSpotHandle = getHotSpotHandle(location);
                if (hotSpotHandle != HotSpotHandle.NO_HOT_SPOT_HANDLE) {
                    return activeElementSwitch.handleActiveHotSpot(hotSpotHandle);
                }
            }
        }

        return MouseState.NOT_HANDLED;
    }

    @Override
    protected Boolean isActiveElementAux(Object element, PixelLocation location) {
        final PointHandle pointHandle = getPoint(location);
        if (pointHandle != PointHandle.NO_POINT_HANDLE) {
            return pointHandle.equals(element);
        }

        final LineHandle lineHandle = getLine(location);
        if (lineHandle != LineHandle.NO_LINE_HANDLE) {
            return lineHandle.equals(element);
        }

        return null; // no point or line at this location
    }

    @Override
    public String getIdentifier() {
        return "polygonAnnotation";
    }

    /**
     * Pair of point handles for the two ends of one segment.
     */
    private static class LineHandleImpl implements LineHandle {
        private final PointHandle pointA;
        private final PointHandle pointB;

        private LineHandleImpl(PointHandle pointA, PointHandle pointB) {
            this.pointA = pointA;
            this.pointB = pointB;
        }

        @Override
        public PointHandle getPointA() {
            return pointA;
        }

        @Override
        public PointHandle getPointB() {
            return pointB;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // Accepts any LineHandle and compares the ends in order, so a handle with A and B
            // swapped is not equal.
            if (!(o instanceof LineHandle)) return false;

            LineHandle that = (LineHandle) o;

            return (pointA != null ? pointA.equals(that.getPointA()) : that.getPointA() == null) &&
                    (pointB != null ? pointB.equals(that.getPointB()) : that.getPointB() == null);
        }

        @Override
        public int hashCode() {
            // Combines the same two ends that equals compares, in the same order.
            int result = pointA != null ? pointA.hashCode() : 0;
            result = 31 * result + (pointB != null ? pointB.hashCode() : 0);
            return result;
        }
    }
}
