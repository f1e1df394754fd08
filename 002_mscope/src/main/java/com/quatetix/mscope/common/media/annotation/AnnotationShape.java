package com.quatetix.mscope.common.media.annotation;

import com.quatetix.mscope.common.media.PixelArea;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.common.media.RelativeArea;
import com.quatetix.mscope.common.media.RelativeLocation;

import java.util.Map;

/**
 * An AnnotationShape represents a shape that can be drawn on an image.
 */
public interface AnnotationShape extends TextPositionOptionSource, Cloneable {

    /**
     * Extra distance added to a shape's line width when testing whether a location hits its line.
     */
    public static final double LINE_APPROACH_THRESHOLD = 4;

    public static final int POINT_SHAPE = 1;
    public static final int RECTANGLE_SHAPE = 2;
    public static final int OVAL_SHAPE = 3;
    public static final int ARROW_SHAPE = 4;
    public static final int TAPE_SHAPE = 5;
    public static final int POLYGON_SHAPE = 6;
    public static final int ANALYZE_RECTANGLE_SHAPE = 8;
    public static final int POLYLINE_SHAPE = 9;
    public static final int FIX_ARROW_SHAPE = 10;
    public static final int ANNOTATION_GROUP_SHAPE = 11;
    public static final int FIX_POINT_SHAPE = 12;
    public static final int COUNT_SHAPE = 13;

    public RelativeArea getNavigationTarget(PixelDimension layerSize);

    public PixelArea getPixelBoundingArea(PixelDimension layerSize);

    public boolean isLocationInBoundingBox(PixelDimension layerSize, PixelLocation location, double threshold);

    public void translate(double x, double y);

    /**
     * Identifies the kind of shape; each shape type has its own value.
     */
    public int getShapeType();

    public double getRotation();
    public void setRotation(double rotation);

    public Map<Direction, PixelLocation> calculateHotSpots(PixelDimension layerSize);

    /**
     * lineWidth is the annotation's own line width, as passed by Annotation.isLocationOnShape.
     */
    public boolean isLocationOnShape(RelativeLocation location, PixelDimension layerSize, double lineWidth);

    public PixelLocation getCenter(PixelDimension layerSize);

    public PixelLocation getTextAnchor(TextPosition position, PixelDimension diffPixelDimension);

    /**
     * @return The relative location used as reference point for a shape.
     */
    public RelativeLocation getReferenceLocation();

    public boolean isDrawn();


    /**
     * Keys for the handles returned by calculateHotSpots and handed back to resize; Arrow uses
     * only X1Y1 and X2Y2.
     */
    public static enum Direction {
        NONE
        , X1Y1
        , X2Y2
        , X1Y2
        , X2Y1
        , X1		// polyline x coordinate of first point
        , X2    	// polyline x coordinate of the last point
        , Y2    	// polyline y coordinate of the last point
        , Y1		// polyline y coordinate of first point
    }

    /**
     * Redeclared public so Annotation.copy can clone through the interface; if it throws
     * CloneNotSupportedException, copy shares the original shape instead.
     */
    Object clone() throws CloneNotSupportedException;
}
