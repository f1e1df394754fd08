package com.quatetix.mscope.common.media.annotation;

import com.quatetix.mscope.common.datatypes.Tuple2;
import com.quatetix.mscope.common.media.PixelArea;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.common.media.RelativeArea;
import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.common.media.transform.AffineTransform;
import com.quatetix.mscope.common.media.transform.MemoizedAffineTransform;
import com.quatetix.mscope.common.media.transform.MutableXYPair;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.EnumSet;

/**
 * Abstract base type for the annotation shapes that declares some of the methods as final so
 * that the shapes can rely on the implementation of abstract base type. Useful methods/helper
 * methods are also declared here.
 */
public abstract class AbstractAnnotationShape implements AnnotationShape {

    /** The length in pixels between the end of the line and the start of the text. */
    public static final double LINE_SIDE_TEXT_DISTANCE = 5;

    /**
     * Compared in equals with Double.compare, so NaN equals NaN, and 0.0 differs from -0.0.
     */
    private double rotation;

    /**
     * Transient and filled lazily, so after deserialization it is null again and is rebuilt on the
     * next call.
     */
    private transient Iterable<TextPosition> textPositionOptions;

    /**
     * Transient memo. It is rebuilt from the current rotation, center and layer width whenever
     * getTransforms runs with it null.
     */
    private transient MemoizedAffineTransform affineTransform;

    /** Checks whether the given value is between 0 and 1, inclusive.
     * @param value the value.
     * @return true if the value is between 0 and 1, or equal to 0 or 1.
     */
    protected boolean isWithinBounds(double value) {
        return isWithinBounds(value, 0, 1);
    }

    /** Checks whether the given value is between min and max, inclusive.
     * @param value the value.
     * @param min the min.
     * @param max the max.
     * @return true if the value is between min and max, or equal to min or max.
     */
    protected boolean isWithinBounds(double value, double min, double max) {
        // Both ends are inclusive. NaN fails both comparisons, so it is never within bounds.
        return (value >= min && value <= max);
    }

    /** Depending on whether the given value is out of the 0 to 1 relative distance range, or not,
     * this method returns either margin value or the original value. Return value is either the
     * given value or 0 or 1 depending on which one is closest to the given value. Using this
     * method guarantees the value is constrained to [0, 1] relative distance range.
     * @param value the value to be constrained.
     * @return the value that is constrained within the 0 to 1 relative distance range.
     */
    protected double constrain(double value) {
        return constrain(value, 0D, 1D);
    }

    /** Depending on whether the given value is out of the [min, max] relative distance range, or
     * not, this method returns either margin value or the original value. Return value is either
     * the given value or min or max depending on which one is closest to the given value. Using
     * this method guarantees the value is constrained to [min, max] relative distance range.
     * @param value the value to be constrained.
     * @param min the min bound.
     * @param max the max bound.
     * @return the value that is constrained within the [min, max] relative distance range.
     */
    protected double constrain(double value, double min, double max) {
        // min is applied last, so if min > max the result is min. NaN passes through unchanged.
        // Example: constrain(1.3) = 1, constrain(-0.2) = 0.
        return Math.max(Math.min(value, max), min);
    }

    /** Finds the RelativeArea that should be returned for this annotation.
     * Note that implementation will normally return RelativeArea.EMPTY_RELATIVE_AREA if the
     * shape doesn't have its location and geometry set up yet.
     * @param layerSize The size of the image layer.
     * @return the relative area.
     */
    protected abstract RelativeArea getRelativeBoundingArea(PixelDimension layerSize);

    @Override
    public PixelArea getPixelBoundingArea(PixelDimension layerSize) {
        RelativeArea bb = getRelativeBoundingArea(layerSize);
        // Reference comparison. Only the shared EMPTY_RELATIVE_AREA instance maps to
        // NO_PIXEL_AREA; an equal-valued empty area would still be converted.
        if (bb != RelativeArea.EMPTY_RELATIVE_AREA) {
            return new PixelArea(bb, layerSize);
        }
        return PixelArea.NO_PIXEL_AREA;
    }

    @Override
    public RelativeArea getNavigationTarget(PixelDimension layerSize) {
        return getRelativeBoundingArea(layerSize);
    }

    @Override
    public PixelLocation getCenter(PixelDimension layerSize) {
        // The center follows getPixelBoundingArea, so a subclass that overrides the bounding area
        // also moves its center unless it overrides this too.
        return getPixelBoundingArea(layerSize).getCenter();
    }

    @Override
    public double getRotation() {
        return rotation;
    }

    @Override
    public void setRotation(double newValue) {
        rotation = newValue;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Always throws; a subclass must override clone to support copying.
        throw new CloneNotSupportedException("Can't clone this abstract annotation shape.");
    }

    @Override
    public boolean equals(Object that) {
        // A null argument fails the instanceof check and returns false. Only rotation and shape
        // type are compared here; subclasses add their own geometry before delegating.
        if (!(that instanceof AnnotationShape)) {
            return false;
        }
        if (that == this) {
            return true;
        }
        AnnotationShape other = (AnnotationShape)that;
        // Double.compare rather than != keeps NaN rotations equal to each other.
        if (Double.compare(getRotation(), other.getRotation()) != 0) {
            return false;
        }
        if (getShapeType() != other.getShapeType()) {
            return false;
        }
        return true;
    }

    @Override
    public final Iterable<TextPosition> getTextPositionOptions() {
        // The subclass hook runs only on the first call. Later calls return the same iterable even
        // if the shape's state changes.
        if (textPositionOptions == null) {
            textPositionOptions = generateTextPositionOptions();
        }
        return textPositionOptions;
    }

    @Override
    public TextPosition getDefaultTextPosition() {
        return TextPosition.TOP;
    }

    /** Defaults to all text positions. Subclasses that want to limit the options can do that by
     * providing their own implementation.
     * @return the iterable of text positions that can be used for the annotation.
     */
    protected Iterable<TextPosition> generateTextPositionOptions() {
        return EnumSet.allOf(TextPosition.class);
    }

    @Override
    public final PixelLocation getTextAnchor(TextPosition textPosition, PixelDimension layerSize) {
        // CENTER is resolved here for every shape, and the method is final, so
        // getShapeSpecificTextAnchor never receives CENTER.
        if (textPosition == TextPosition.CENTER) {
            return getCenter(layerSize);
        }
        return getShapeSpecificTextAnchor(textPosition, layerSize);
    }

    /** Derives the shape specific text anchor point for the given text position. This is only
     * invoked for text positions that are not CENTER, which is the same for all shapes.
     * @param textPosition the text position (may be NO_TEXT_POSITION).
     * @param layerSize the current layer size.
     * @return the pixel location of the text anchor, or NO_PIXEL_LOCATION if the given text
     * position has no meaning for this shape.
     */
    protected PixelLocation getShapeSpecificTextAnchor(TextPosition textPosition, PixelDimension
            layerSize) {
        // Anchors sit on the unrotated pixel bounding box. Example: x=10, width=20 gives TOP at
        // x=20.
        PixelArea bb = getPixelBoundingArea(layerSize);
        switch (textPosition) {
            case TOP_LEFT:
                return bb.getUpperLeftCorner();
            case BOTTOM_RIGHT:
                return bb.getLowerRightCorner();
            case BOTTOM_LEFT:
                return new PixelLocation(bb.getX(), bb.getLastY());
            case TOP_RIGHT:
                return new PixelLocation(bb.getLastX(), bb.getY());
            case LEFT:
                return new PixelLocation(bb.getX(), bb.getY() + bb.getHeight() / 2);
            case RIGHT:
                return new PixelLocation(bb.getLastX(), bb.getY() + bb.getHeight() / 2);
            case BOTTOM:
                return new PixelLocation(bb.getX() + bb.getWidth() / 2, bb.getLastY());
            case TOP:
                return new PixelLocation(bb.getX() + bb.getWidth() / 2, bb.getY());
            // Reached for NO_TEXT_POSITION and any position not listed.
            default:
                return PixelLocation.NO_PIXEL_LOCATION;
        }
    }

    /**
     * _1 maps image pixels into the shape's unrotated frame and _2 maps back. The memo is keyed on
     * rotation, center and layer width only.
     */
    public Tuple2<AffineTransform, AffineTransform> getTransforms(PixelDimension layerSize) {
        // Subclasses whose bounding area calls getTransforms must not derive their center from
        // that area, or the two calls recurse.
        PixelLocation center = getCenter(layerSize);
        double centerX = center.getX();
        double centerY = center.getY();
        double rotation = getRotation();
        int layerWidth = layerSize.getWidth();
        // Reuse the memoized transform. Will generate a new transform only when the related data
        // has changed.
        affineTransform = (affineTransform == null) ?
            new MemoizedAffineTransform(rotation, centerX, centerY, layerWidth) :
            affineTransform.getFor(rotation, centerX, centerY, layerWidth);
        return affineTransform.getTransforms();
    }

    /** Returns the text anchor position for a line shape with the given parameters.
     * @param textPosition the text position (may be NO_TEXT_POSITION).
     * @param endPoint the end point of the line that defines the length of the line.
     * @param rotation the rotation of the shape.
     * @param length the length of the line.
     * @param layerSize the current layer size.
     * @return the pixel location of the anchor that is suitable for the annotation text.
     */
    protected static PixelLocation getTextAnchorForLineShape(
            TextPosition textPosition, RelativeLocation endPoint, double rotation,
            double length, PixelDimension layerSize) {
        // Since the text "upper" position is actually the side of the line, needs to be adjusted
        // in the y with some number of points.
        double x = endPoint.getX() * layerSize.getWidth();
        // Relative coordinates become pixels. Example: 0.5 on an 800-pixel-wide layer gives x =
        // 400.
        double y = endPoint.getY() * layerSize.getHeight();
        // tx/ty are built in the line's own frame, with the line running along +x from the end
        // point, then rotated about (x, y). Example: length 100, LEFT gives (x+50, y-5) before
        // rotation. TOP and other positions stay at the end point.
        double tx = x;
        double ty = y;
        switch (textPosition) {
            case LEFT:
                tx += (length / 2);
                ty -= LINE_SIDE_TEXT_DISTANCE;
                break;
            case RIGHT:
                tx += (length / 2);
                ty += LINE_SIDE_TEXT_DISTANCE;
                break;
            case BOTTOM:
                tx += length;
                break;
            case CENTER:
                tx += (length / 2);
                break;
            default:
                break;
        }
        // Rotation is about the end point itself, so the end point maps to itself.
        return AffineTransform.getInstance(rotation, x, y).transform(tx, ty);
    }

    /**
     * Pixel corner coordinates are expected. The result is projected onto the ellipse outline in
     * its unrotated frame, then rotated back.
     */
    protected static PixelLocation getTextAnchorForEllipticShape(
            TextPosition textPosition, AbstractAnnotationShape shape,
            double pixelX1, double pixelY1, double pixelX2, double pixelY2,
            PixelDimension layerSize) {
        if (textPosition == TextPosition.CENTER) {
            return shape.getCenter(layerSize);
        }

        // Rotated ellipse makes the diagonal corners look strange so doing it trigonometry is
        // required. Calculate first ellipse points for the given corner points.
        Tuple2<AffineTransform, AffineTransform> transforms
            = shape.getTransforms(layerSize);
        // Both corners go into the unrotated frame, where the ellipse is axis-aligned.
        MutableXYPair p1 = transforms._1.transform
            (new MutableXYPair(pixelX1, pixelY1));
        MutableXYPair p2 = transforms._1.transform
            (new MutableXYPair(pixelX2, pixelY2));

        // Get the bounding box of the ellipse. The text anchor is derived for this bounding box.
        // Here, we may swap x / y depending on which edge is with smaller number and which with
        // higher number. That way the text can be positioned confidently with only having to
        // adjust the anchor coordinates.
        double x1 = Math.min(p1.getX(), p2.getX());
        // Min/max again after the transform, because the rotation frame can reverse the order of
        // the corners.
        double y1 = Math.min(p1.getY(), p2.getY());
        double x2 = Math.max(p1.getX(), p2.getX());
        double y2 = Math.max(p1.getY(), p2.getY());

        double x = 0;
        double y = 0;

        switch (textPosition) {
            case TOP_LEFT:
            case BOTTOM_RIGHT:
            case BOTTOM_LEFT:
            case TOP_RIGHT:
                // a and b are the half axes of the ellipse; beta is the angle at which the
                // diagonal point on the ellipse oval is taken.
                double a = Math.abs((x2 - x1) / 2);
                double b = Math.abs((y2 - y1) / 2);
                // For finite nonzero a and b, beta reduces to atan(1) = pi/4, so the point is on
                // the outline at 45 degrees of the parametric angle. If b is 0 the division gives
                // NaN and so does the anchor; if a is 0, beta is 0.
                double alpha = Math.atan(b / a);
                double beta = Math.atan(a * Math.tan(alpha) / b);

                // Move to the calculated ellipse point.
                switch (textPosition) {
                    case TOP_LEFT:
                        // Example: a=40, b=20 gives TOP_LEFT at (x1+11.72, y1+5.86), inside the
                        // box corner.
                        x = Math.min(x1, x2) + a - a * Math.cos(beta);
                        y = Math.min(y1, y2) + b - b * Math.sin(beta);
                        break;
                    case BOTTOM_RIGHT:
                        x = Math.min(x1, x2) + a + a * Math.cos(beta);
                        y = Math.min(y1, y2) + b + b * Math.sin(beta);
                        break;
                    case BOTTOM_LEFT:
                        x = Math.min(x1, x2) + a - a * Math.cos(beta);
                        y = Math.min(y1, y2) + b + b * Math.sin(beta);
                        break;
                    case TOP_RIGHT:
                        x = Math.min(x1, x2) + a + a * Math.cos(beta);
                        y = Math.min(y1, y2) + b - b * Math.sin(beta);
                        break;
                    default:
                        break;
                }
                break;
            case LEFT:
                x = x1;
                y = (y1 + y2) / 2;
                break;
            case RIGHT:
                x = x2;
                y = (y1 + y2) / 2;
                break;
            case BOTTOM:
                x = (x1 + x2) / 2;
                y = y2;
                break;
            case TOP:
                x = (x1 + x2) / 2;
                y = y1;
                break;
            case CENTER:
            default:
                return PixelLocation.NO_PIXEL_LOCATION;
        }

        // Rotate the result back to the image coordinates with the second transform.
        return transforms._2.transform(x, y);
    }

    /** See full description below.
     * @param point the candidate point of interest.
     * @param lineStart start of the line segment.
     * @param lineEnd end of the line segment.
     * @param layerSize the dimension of the image layer to which this shape belongs to.
     * @param thresholdSquared the threshold distance in squared pixel units from the line to the
     * point (e.g. mouse location down to the line on the screen)
     * @return true if the given point is on the line.
     */
    protected static boolean isPointOnLineSegment(RelativeLocation point, RelativeLocation lineStart
        , RelativeLocation lineEnd, PixelDimension layerSize, double thresholdSquared) {
        // Any null argument yields false. Relative points are scaled to pixels so the threshold is
        // in pixel units.
        return (point != null && lineStart != null && lineEnd != null)
                && isPointOnLineSegment(new PixelLocation(point, layerSize), new PixelLocation
                (lineStart, layerSize), new PixelLocation(lineEnd, layerSize), thresholdSquared);
    }

    /** See full description below.
     * @param point the candidate point of interest.
     * @param lineStart start of the line segment.
     * @param lineEnd end of the line segment.
     * @param thresholdSquared the threshold distance in squared pixel units from the line to the
     * point (e.g. mouse location down to the line on the screen)
     * @return true if the given point is on the line.
     */
    protected static boolean isPointOnLineSegment(PixelLocation point, PixelLocation lineStart,
            PixelLocation lineEnd, double thresholdSquared) {
        return (point != null && lineStart != null && lineEnd != null) &&
            isPointOnLineSegment(
                    point.getX(), point.getY(),
                    lineStart.getX(), lineStart.getY(),
                    lineEnd.getX(), lineEnd.getY(), thresholdSquared);
    }

    /** See full description below.
     * @param point the candidate point of interest.
     * @param lineStart start of the line segment.
     * @param lineEnd end of the line segment.
     * @param thresholdSquared the threshold distance in squared pixel units from the line to the
     * point (e.g. mouse location down to the line on the screen)
     * @return true if the given point is on the line.
     */
    protected static boolean isPointOnLineSegment(PixelLocation point, Point2D lineStart,
           Point2D lineEnd, double thresholdSquared) {
       return (point != null && lineStart != null && lineEnd != null) &&
           isPointOnLineSegment(
                   point.getX(), point.getY(),
                   lineStart.getX(), lineStart.getY(),
                   lineEnd.getX(), lineEnd.getY(), thresholdSquared);
    }

    /** See full description below.
     * @param point the candidate point of interest.
     * @param lineStart start of the line segment.
     * @param lineEnd end of the line segment.
     * @param thresholdSquared the threshold distance in squared pixel units from the line to the
     * point (e.g. mouse location down to the line on the screen)
     * @return true if the given point is on the line.
     */
    protected static boolean isPointOnLineSegment(Point2D point, Point2D lineStart,
           Point2D lineEnd, double thresholdSquared) {
       return (point != null && lineStart != null && lineEnd != null) &&
           isPointOnLineSegment(
                   point.getX(), point.getY(),
                   lineStart.getX(), lineStart.getY(),
                   lineEnd.getX(), lineEnd.getY(), thresholdSquared);
    }

    /** Determines if the given point is on (or closer than the threshold distance to) the
     * line segment defined by (l1x, l1y) and (l2x, l2y).
     * @param px the x coordinate of point of interest.
     * @param py the y coordinate of point of interest.
     * @param l1x the x coordinate of the line start.
     * @param l1y the y coordinate of the line start.
     * @param l2x the x coordinate of the line end.
     * @param l2y the y coordinate of the line end.
     * @param thresholdSquared the threshold distance in squared pixel units from the line to the
     * point (e.g. mouse location down to the line on the screen)
     * @return true if point is on/near the line, false otherwise.
     */
    protected static boolean isPointOnLineSegment(double px, double py, double l1x, double l1y,
            double l2x, double l2y, double thresholdSquared) {
        // Strict comparison: a point exactly at the threshold distance is not on the line.
        // Example: a 5-pixel tolerance is passed as 25. When start equals end, this measures
        // distance to that single point.
        return Line2D.ptSegDistSq(l1x, l1y, l2x, l2y, px, py) < thresholdSquared;
    }

    /** Extends the shape's bounding rectangle to enclose the annotation shape and checks if the
     * given location is inside of the big bounding box.
     * @param layerSize the big dimension (viewing area).
     * @param location the location to test.
     * @param lineWidth the line width of lines interesting in accordance to the position.
     * @return true if the location is inside the extended bounding box.
     */
    @Override
    public boolean isLocationInBoundingBox(
            PixelDimension layerSize, PixelLocation location, double lineWidth) {
        // The box grows by the line width plus 4, rounded up. Example: width 2.5 gives ceil(6.5) =
        // 7 pixels.
        return getPixelBoundingArea(layerSize).contains(
                location, (int) Math.ceil(lineWidth + 4/*extra padding*/));
    }
}
