/*
 * Shared controller logic for annotations built from a list of points, layered over
 * AbstractAnnotationController. Each operation first fetches the current annotation model, and
 * when none is set it does nothing or returns 0 or PointHandle.NO_POINT_HANDLE. Points are held in
 * the model as relative coordinates, but hit tests receive pixel locations. getPoint converts
 * between them by scaling each point with the layer size from the image position provider. The
 * handles given to mouse states wrap the model's own Point2D objects, so later updates and
 * removals refer back to that exact point.
 */
package com.quatetix.mscope.viewer.component.annotations.controller.shape.polypoint;

import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.imaging.PaintedImagePosition;
import com.quatetix.mscope.viewer.common.basic.ViewerImageDisplayContext;
import com.quatetix.mscope.viewer.component.annotations.controller.shape.AbstractAnnotationController;
import com.quatetix.mscope.viewer.component.annotations.model.PolyPointAnnotationModel;

import java.awt.geom.Point2D;

abstract class AbstractPolyPointController<T extends PolyPointAnnotationModel>
        extends AbstractAnnotationController<T>
        implements PolyPointController {
    /**
     * Hit radius in layer pixels. isWithinBounds compares strictly, so a point is hit only when
     * both axis distances are below 5, not equal to 5.
     */
    protected static final int HOTSPOT_THRESHOLD = 5;

    /**
     * Kept here as well as passed to the superclass, so this class can read the current rotation
     * and layer size.
     */
    protected final Provider<PaintedImagePosition> imagePositionProvider;
    protected final ViewerImageDisplayContext context;

    protected AbstractPolyPointController(final Provider<PaintedImagePosition> imagePositionProvider,
                                          final Provider<Boolean> editableProvider,
                                          final ViewerImageDisplayContext context) {
        super(imagePositionProvider, editableProvider);
        this.imagePositionProvider = imagePositionProvider;
        this.context = context;
    }

    @Override
    public void setAnnotationVisible() {
        final PolyPointAnnotationModel _annotationModel = getAnnotationModel();
        if (_annotationModel != null) {
            _annotationModel.setVisible(true, context);
        }
    }

    @Override
    public void lockRotation() {
        final PolyPointAnnotationModel _annotationModel = getAnnotationModel();
        if (_annotationModel != null) {
            // Sets the shape's rotation to the current view rotation theta read from the image
            // position provider.
            _annotationModel.getAnnotation().getShape().setRotation(
                    imagePositionProvider.getValue().getRotation().theta);
        }
    }

    @Override
    public PointHandle addPoint(RelativeLocation location) {
        final PolyPointAnnotationModel _annotationModel = getAnnotationModel();
        if (_annotationModel != null) {
            // The handle wraps the point object that the model returns, not the given location.
            return new PointHandleImpl(_annotationModel.addPoint(location), _annotationModel);
        } else {
            return PointHandle.NO_POINT_HANDLE;
        }
    }

    @Override
    public void removePoint(PointHandle pointHandle) {
        final PolyPointAnnotationModel _annotationModel = getAnnotationModel();
        // A null handle is ignored, so a handle that was never set can be passed in.
        if (_annotationModel != null && pointHandle != null) {
            _annotationModel.deletePoint(pointHandle.getPoint());
        }
    }

    @Override
    public void removeLastPoint() {
        final PolyPointAnnotationModel _annotationModel = getAnnotationModel();
        if (_annotationModel != null) {
            _annotationModel.deleteLastPoint();
        }
    }

    @Override
    public void setActivePoint(PointHandle pointHandle) {
        final PolyPointAnnotationModel _annotationModel = getAnnotationModel();
        if (_annotationModel != null) {
            // A null handle clears the active point instead of setting one; unsetActivePoint
            // relies on this.
            if (pointHandle != null) {
                _annotationModel.setActivePoint(pointHandle.getPoint());
            } else {
                _annotationModel.unsetActivePoint();
            }
        }
    }

    @Override
    public void unsetActivePoint() {
        setActivePoint(null);
    }

    @Override
    public int getPointCount() {
        final PolyPointAnnotationModel _annotationModel = getAnnotationModel();
        if (_annotationModel != null) {
            return _annotationModel.getPointCount();
        }
        return 0;
    }

    @Override
    public PointHandle getPoint(PixelLocation location) {
        final PolyPointAnnotationModel _annotationModel = getAnnotationModel();
        final int threshold = getPointApproachThreshold();

        if (_annotationModel != null) {
            PixelDimension referenceDimension = imagePositionProvider.getValue().getLayer().getLayerSize();

            // Locations outside the shape's bounding box, tested with the annotation's line width,
            // return no handle before any point is scanned.
            if (!_annotationModel.getAnnotation().getShape().isLocationInBoundingBox(referenceDimension,
                    location,
                    _annotationModel.getAnnotation().getLineWidth())) {
                return PointHandle.NO_POINT_HANDLE;
            }

            // Points are tried in model order and the first one within the threshold wins, so
            // where points overlap the earlier one is picked.
            for (Point2D.Double point : _annotationModel.getPoints()) {
                if (isWithinBounds(location, point, threshold, referenceDimension)) {
                    return new PointHandleImpl(point, _annotationModel);
                }
            }
        }

        return PointHandle.NO_POINT_HANDLE;
    }

    /**
     * Subclasses may override this to change the hit radius used by getPoint.
     */
    protected int getPointApproachThreshold() {
        return HOTSPOT_THRESHOLD;
    }

    protected static boolean isWithinBounds(PixelLocation location,
                                            Point2D.Double point,
                                            int padding,
                                            PixelDimension referenceDimension) {
        // Scales the relative point to pixels and compares each axis separately, which gives a
        // square hit area. Example: with width 1000 a point at x 0.25 is pixel 250; x 253 gives
        // distance 3 and passes, while x 255 gives 5 and fails.
        return Math.abs(location.getX() - point.getX() * referenceDimension.getWidth()) < padding
                && Math.abs(location.getY() - point.getY() * referenceDimension.getHeight()) < padding;
    }

    /**
     * Binds one model point object to its model; updatePoint routes the change through the model's
     * reshapeAnnotation.
     */
    protected static class PointHandleImpl implements PointHandle {
        private final Point2D.Double point;
        private final PolyPointAnnotationModel annotationModel;

        protected PointHandleImpl(Point2D.Double point, PolyPointAnnotationModel annotationModel) {
            this.point = point;
            this.annotationModel = annotationModel;
        }

        @Override
        public void updatePoint(RelativeLocation location) {
            annotationModel.reshapeAnnotation(location, this.point);
        }

        @Override
        public Point2D.Double getPoint() {
            return point;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof PointHandleImpl)) return false;

            PointHandleImpl that = (PointHandleImpl) o;

            // The model is compared by identity and the point by value, so two handles to equal
            // coordinates in the same model are equal.
            return annotationModel == that.annotationModel &&
                    (point != null ? point.equals(that.point) : that.point == null);
        }

        @Override
        public int hashCode() {
            // Uses the same two fields as equals, so equal handles hash alike.
            int result = point != null ? point.hashCode() : 0;
            result = 31 * result +
                    (annotationModel != null ? annotationModel.hashCode() : 0);
            return result;
        }
    }
}
