package com.quatetix.mscope.common.media.annotation;

import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.common.media.RelativeArea;
import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.common.util.ObjectUtil;

import java.awt.geom.Point2D;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Abstract class to support shapes that are defined by more than two points
 * including polygons and polylines. This class maintains a list of points that
 * define the shape and a lazily computed bounding box that bounds the shape.
 *
 */
public abstract class PolyPointShape extends AbstractAnnotationShape {

    /**
     * The point list.
     */
    private List<Point2D.Double> points = new CopyOnWriteArrayList<Point2D.Double>();

    /**
     * An unmodifiable view of {@link #points}.
     */
    protected List<Point2D.Double> immutablePoints =
            Collections.unmodifiableList(points);

    /**
     * The cached bounding box. If the points of this object change, the bounding
     * box must be recalculated.
     */
    private transient volatile RelativeArea boundingBox = RelativeArea.EMPTY_RELATIVE_AREA;

    /**
     * The cached point array of all the points in this object. If the points of
     * this object change, point array must be recreated.
     */
    private transient volatile Point2D.Double[] pointArray = new Point2D.Double[0];

    @Override
    protected RelativeArea getRelativeBoundingArea(PixelDimension layerSize) {
        return getRelativeBoundingArea();

    }

    /**
     * Returns the cached bounding box, computing it from the points if needed.
     */
    private synchronized RelativeArea getRelativeBoundingArea() {
        // Both writers of the field (this method and resetTransientData) hold this object's lock,
        // so it cannot change during the call; the local holds the box while it is built.
        RelativeArea _boundingBox = boundingBox;
        if (_boundingBox == RelativeArea.EMPTY_RELATIVE_AREA) {
            // With no points the empty sentinel stays cached, so the box is recomputed on every
            // call until a point exists.
            if (!points.isEmpty()) {
                // Starting values assume relative coordinates in 0..1; a single point at (0.2,
                // 0.3) gives a box at (0.2, 0.3) with zero width and height.
                double xMin = 1.0;
                double yMin = 1.0;
                double xMax = 0.0;
                double yMax = 0.0;
                for (Point2D.Double point : points) {
                    xMin = Math.min(xMin, point.getX());
                    xMax = Math.max(xMax, point.getX());
                    yMin = Math.min(yMin, point.getY());
                    yMax = Math.max(yMax, point.getY());
                }
                // With at least one point this only fails when a coordinate is NaN, which leaves
                // the empty area.
                if (xMin <= xMax && yMin <= yMax) {
                    _boundingBox = new RelativeArea(xMin, yMin, xMax - xMin, yMax - yMin);
                }
            }
            boundingBox = _boundingBox;
        }
        return _boundingBox;
    }

    /**
     * The points that define this shape.
     *
     * @return the list of points
     */
    public List<Point2D.Double> getPoints() {
        // Returns the backing list itself; changes made through it do not refresh the cached box
        // or point array until resetTransientData is called.
        return points;
    }

    public Point2D.Double getFirstPointIfAny() {
        return !points.isEmpty() ? points.get(0) : null;
    }

    public Point2D.Double getLastPointIfAny() {
        return !points.isEmpty() ? points.get(points.size() - 1) : null;
    }

    public boolean hasAtLeastNPoints(int n) {
        return points.size() >= n;
    }

    public int getPointCount() {
        return points.size();
    }

    /**
     * The points that define this shape as an array.
     *
     * @return the cached array of points
     */
    public Point2D.Double[] getPointArray() {
        // Rebuilt by resetTransientData on every add, remove or replace; empty until the first
        // such call.
        return pointArray;
    }

    public void addPoint(Point2D.Double point) {
        points.add(point);
        resetTransientData();
    }

    public boolean removePoint(Point2D.Double point) {
        // Removes the first point equal by coordinates; the caches are reset even when nothing was
        // removed.
        boolean removed = points.remove(point);
        resetTransientData();
        return removed;
    }

    public boolean removeLastPoint() {
        boolean removed = false;
        if (!points.isEmpty()) {
            points.remove(points.size() - 1);
            resetTransientData();
            removed = true;
        }
        return removed;
    }

    public void setPoints(List<Point2D.Double> points) {
        // Clears before adding, so passing this shape's own list ends with no points, and readers
        // can briefly see an empty list.
        this.points.clear();
        this.points.addAll(points);
        resetTransientData();
    }

    @Override
    public Map<Direction, PixelLocation> calculateHotSpots(PixelDimension layerSize) {
        return Collections.emptyMap();
    }

    @Override
    public RelativeLocation getReferenceLocation() {
        return getRelativeBoundingArea().getCenter();
    }

    /**
     * Convert the point list to a point array. This method is called when the
     * point list is modified in order to regenerate the point array.
     *
     * @return an array of points from the point list
     */
    protected abstract Point2D.Double[] createPointArray();

    protected void clonePointsInto(PolyPointShape clone) {
        // Copies each point into a new Point2D so the clone shares no mutable points; each
        // addPoint rebuilds the clone's caches.
        for (Point2D.Double point : getPoints()) {
            clone.addPoint(new Point2D.Double(point.getX(), point.getY()));
        }
    }

    public synchronized void resetTransientData() {
        // The box is cleared first, then the array is rebuilt by the subclass from the current
        // points.
        boundingBox = RelativeArea.EMPTY_RELATIVE_AREA;
        pointArray = createPointArray();
    }

    protected Point2D.Double getPoint(int index) {
        return points.get(index);
    }

    protected void insertPoint(int index, Point2D.Double point) {
        points.add(index, point);
        resetTransientData();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || !(obj instanceof PolyPointShape)) {
            return false;
        }
        PolyPointShape pps = (PolyPointShape) obj;
        // Compares only the point lists; subclasses add their own type check.
        return ObjectUtil.isEqual(pps.points, points);
    }
}
