/*
 * Annotation model for a shape made of a list of points. Adding, deleting and dragging points all
 * edit the PolyPointShape, call the annotationShapeChanged hook, then send a change notification.
 * The hook is empty here, so subclasses can refresh derived values such as measurements before
 * listeners hear of the change. A separately tracked active point, which may be null, also sends a
 * notification whenever it changes.
 */
package com.quatetix.mscope.viewer.component.annotations.model;

import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.common.media.annotation.PolyPointShape;
import com.quatetix.mscope.common.media.identifier.MediaReference;
import com.quatetix.mscope.imaging.slides.virtual.ClientVirtualImage;

import java.awt.geom.Point2D;

public class PolyPointAnnotationModel extends AnnotationModel {

    private Point2D.Double activePoint;

    public PolyPointAnnotationModel(MediaReference mediaReference, ClientVirtualImage image) {
        super(mediaReference, image);
    }

    /**
     * The returned instance is the one stored in the shape, so callers can later pass it to
     * deletePoint, reshapeAnnotation or setActivePoint.
     */
    public Point2D.Double addPoint(RelativeLocation relativeImageLocation) {
        PolyPointShape polyShape = (PolyPointShape) annotation.getShape();
        Point2D.Double newPoint = new Point2D.Double(relativeImageLocation.getX(), relativeImageLocation.getY());
        polyShape.addPoint(newPoint);
        annotationShapeChanged();

        sendNotification("ANNOTATION_CHANGED");

        return newPoint;
    }

    public void deletePoint(Point2D.Double deletedPoint) {
        PolyPointShape polyShape = (PolyPointShape) annotation.getShape();
        boolean successfulRemoval = polyShape.removePoint(deletedPoint);
        // When the shape reports that nothing was removed, the hook is skipped and no notification
        // is sent.
        if (successfulRemoval) {
            annotationShapeChanged();

            sendNotification("ANNOTATION_CHANGED");
        }
    }

    public void deleteLastPoint() {
        PolyPointShape polyShape = (PolyPointShape) annotation.getShape();
        boolean successfulRemoval = polyShape.removeLastPoint();
        if (successfulRemoval) {
            annotationShapeChanged();
            sendNotification("ANNOTATION_CHANGED");
        }
    }

    /**
     * Returns the shape's own iterable rather than a snapshot.
     */
    public Iterable<Point2D.Double> getPoints() {
        PolyPointShape polyShape = (PolyPointShape) annotation.getShape();
        return polyShape.getPoints();
    }

    /**
     * Return the number of points in this shape
     */
    public int getPointCount() {
        return ((PolyPointShape) annotation.getShape()).getPointCount();
    }

    /**
     * Reshapes the polypoint annotation by recalculating the x and y points of
     * the moved point.
     *
     * @param relativeDraggedPoint the new location of the point
     * @param draggedPoint the point being moved
     */
    public void reshapeAnnotation(RelativeLocation relativeDraggedPoint, Point2D.Double draggedPoint) {
        // The point is moved in place, so this only affects the shape when draggedPoint is the
        // instance the shape holds, such as one returned by addPoint or getPoints.
        draggedPoint.setLocation(relativeDraggedPoint.getX(), relativeDraggedPoint.getY());

        PolyPointShape polyShape = (PolyPointShape) annotation.getShape();
        // The shape's transient data is reset after the move and before the hook, since the point
        // changed without going through the shape.
        polyShape.resetTransientData();
        annotationShapeChanged();

        sendNotification("ANNOTATION_CHANGED");
    }

    public Point2D.Double getActivePoint() {
        return activePoint;
    }

    public void setActivePoint(Point2D.Double activePoint) {
        this.activePoint = activePoint;
        sendNotification("ANNOTATION_CHANGED");
    }

    public void unsetActivePoint() {
        this.activePoint = null;
        sendNotification("ANNOTATION_CHANGED");
    }

    /**
     * Hook for subclasses, called after the shape's points changed
     */
    protected void annotationShapeChanged() {
    }
}
