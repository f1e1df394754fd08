/*
 * Polygon-style annotation model that can insert a point between two existing points and keeps an
 * optional active line, a pair of points, for editing. After each shape change it recomputes the
 * annotation's perimeter and area from the image.
 */
package com.quatetix.mscope.viewer.component.annotations.model;

import com.quatetix.mscope.common.datatypes.Tuple2;
import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.common.media.annotation.ConnectedPolyPointShape;
import com.quatetix.mscope.common.media.identifier.MediaReference;
import com.quatetix.mscope.imaging.slides.virtual.ClientVirtualImage;
import com.quatetix.mscope.viewer.component.annotations.controller.AnnotationMathUtil;

import java.awt.geom.Point2D;

public class ConnectedPolyPointAnnotationModel extends PolyPointAnnotationModel {
    /** active line defined by two Point2D values */
    private Tuple2<Point2D.Double, Point2D.Double> activeLine;

    public ConnectedPolyPointAnnotationModel(MediaReference mediaReference, ClientVirtualImage image) {
        super(mediaReference, image);
    }

    /**
     * The new point is inserted between the two reference points and is returned to the caller.
     * Measurements are refreshed before the notification, so listeners see the updated perimeter
     * and area.
     */
    public Point2D.Double addPointMiddle(Point2D.Double referencePointA, Point2D.Double referencePointB, RelativeLocation relativeImageLocation) {
        ConnectedPolyPointShape singlePoint = (ConnectedPolyPointShape) annotation.getShape();
        Point2D.Double newPoint =  new Point2D.Double(relativeImageLocation.getX(), relativeImageLocation.getY());
        singlePoint.addPointMiddle(referencePointA, referencePointB, newPoint);
        annotationShapeChanged();

        sendNotification("ANNOTATION_CHANGED");

        return newPoint;
    }

    public Tuple2<Point2D.Double, Point2D.Double> getActiveLine() {
        return activeLine;
    }

    /**
     * A null activeLine means there is no active line; setting and clearing it both send a change
     * notification.
     */
    public void setActiveLine(Point2D.Double pointA, Point2D.Double pointB) {
        activeLine = new Tuple2<Point2D.Double, Point2D.Double>(pointA, pointB);
        sendNotification("ANNOTATION_CHANGED");
    }

    public void unsetActiveLine() {
        activeLine = null;
        sendNotification("ANNOTATION_CHANGED");
    }

    @Override
    protected void annotationShapeChanged() {
        // Only the first element of the tuple from calculatePerimeter is stored as the perimeter.
        annotation.setPerimeter(AnnotationMathUtil.calculatePerimeter(annotation, image)._1);
        annotation.setArea(AnnotationMathUtil.calculateArea(annotation, image));
    }
}
