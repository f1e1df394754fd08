package com.quatetix.mscope.viewer.component.annotations.controller;

import com.quatetix.mscope.common.datatypes.Tuple2;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.annotation.Annotation;
import com.quatetix.mscope.common.media.annotation.AnnotationShape;
import com.quatetix.mscope.common.media.annotation.ConnectedPolyPointShape;
import com.quatetix.mscope.common.media.annotation.Oval;
import com.quatetix.mscope.common.media.annotation.Polygon;
import com.quatetix.mscope.common.media.annotation.Polyline;
import com.quatetix.mscope.common.media.annotation.Rectangle;
import com.quatetix.mscope.common.media.annotation.Tape;
import com.quatetix.mscope.imaging.slides.virtual.ClientVirtualImage;
import com.quatetix.mscope.imaging.slides.virtual.VirtualMagnificationLevel;
import com.quatetix.mscope.imaging.slides.virtual.structure.MagnificationLevel;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.text.NumberFormat;

import org.apache.log4j.Logger;

/**
 * Measurements for annotation shapes. Shape coordinates are fractions of the layer size. They are
 * scaled by the bottom magnification level's layer width or height in pixels, then by its pixel
 * size.
 */
public class AnnotationMathUtil
{

    private static final Logger LOGGER = Logger.getLogger(AnnotationMathUtil.class);

    /**
     * Shared placeholder value returned by certain methods when the
     * calculation is considered invalid or not possible.
     */
    public static final Tuple2<Double,Double> NO_VALUE = new Tuple2<Double, Double>(
            0d,0d);

    /**
     * These four ratio limits bound the 5 and 10 percent error bands of the oval perimeter.
     * calculateOvalPerimeter compares against the same numbers written as literals, so a change
     * here must be repeated there.
     */
    private static final double ELLIPSE_UPPER_SIDES_RATIO_5_PERCENT_MAX_ERROR = 2.94;
    private static final double ELLIPSE_LOWER_SIDES_RATIO_5_PERCENT_MAX_ERROR = 0.36;
    private static final double ELLIPSE_UPPER_SIDES_RATIO_10_PERCENT_MAX_ERROR = 10.77;
    private static final double ELLIPSE_LOWER_SIDES_RATIO_10_PERCENT_MAX_ERROR = 0.12;

    /**
     * Calculates the perimeter of the given annotation
     *
     * @param annotation the annotation whose perimeter is to be calculated
     * @param clientVirtualImage the ClientVirtualImage associated with the annotation
     * @return A Tuple2 or NO_VALUE where the first element is the
     *         perimeter and the second value is the max % deviation of the
     *         perimeter calculation.
     */
    public static Tuple2<Double,Double> calculatePerimeter(Annotation annotation,
            ClientVirtualImage clientVirtualImage)
    {
        // Measurements always use the bottom magnification level, whatever level is on screen.
        // Example: a relative width of 0.1 on a 20000-pixel layer with pixel size 0.25 gives 0.1 ×
        // 20000 × 0.25 = 500.
        MagnificationLevel magLevel = clientVirtualImage.getBottomMagnificationLevel();
        PixelDimension layerSize = clientVirtualImage.getBottomMagnificationLevel().getLayerSize();

        AnnotationShape shape = annotation.getShape();

        switch (shape.getShapeType())
        {

        case 2: // rectangle
            Rectangle rectangle = (Rectangle) shape;

            // calc width and height of rectangle
            double width = (Math.abs(rectangle.getX2() - rectangle.getX1()))
                    * layerSize.getWidth() * magLevel.getPixelSizeValue();
            double height = (Math.abs(rectangle.getY2() - rectangle.getY1()))
                    * layerSize.getHeight() * magLevel.getPixelSizeValue();
            // The error is 0 because a rectangle perimeter is exact.
            return new Tuple2<Double, Double>(2 * (width + height), 0d);

        case 3: // oval
            Oval oval = (Oval) shape;

            double majorAxis = 0d;
            double minorAxis = 0d;

            // calc minorAxis and majorAxis of ellipse
            majorAxis = (Math.abs(oval.getX2() - oval.getX1()) / 2d)
                    * layerSize.getWidth() * magLevel.getPixelSizeValue();
            minorAxis = (Math.abs(oval.getY2() - oval.getY1()) / 2d)
                    * layerSize.getHeight() * magLevel.getPixelSizeValue();

            return calculateOvalPerimeter(majorAxis, minorAxis);

        case 5: // tape
            Tape tape = (Tape) shape;
            // calc length of line
            double sideX = (Math.abs(((tape.getX2() - tape.getX1()) * layerSize.getWidth()) * magLevel.getPixelSizeValue()));
            double sideY = (Math.abs(((tape.getY2() - tape.getY1()) * layerSize.getHeight()) * magLevel.getPixelSizeValue()));
            return new Tuple2<Double, Double>(Math.sqrt((Math.pow(sideX, 2) + Math.pow(sideY, 2))), 0d);

        case 6: // polygon
            return new Tuple2<Double, Double>(calculatePolygonPerimeter((Polygon) shape,
                            clientVirtualImage),0d);

        case 9: // polyline
            return new Tuple2<Double, Double>(calculatePolyLinePerimeter((Polyline) shape,
                            clientVirtualImage),0d);

        // Other shape types return NO_VALUE, whose first element is 0, the same as a zero-sized
        // shape.
        default:
            return NO_VALUE;
        }
    }

    /**
     * Calculates the area of the given annotation
     * 
     * @param annotation the annotation whose area is to be calculated
     * @param clientVirtualImage the ClientVirtualImage associated with the annotation
     * @return Area, if it has one
     */
    public static double calculateArea(Annotation annotation,
            ClientVirtualImage clientVirtualImage)
    {
        MagnificationLevel magLevel = clientVirtualImage.getBottomMagnificationLevel();
        PixelDimension layerSize = clientVirtualImage.getBottomMagnificationLevel().getLayerSize();
        
        AnnotationShape shape = annotation.getShape();

        double area = 0;
        // Only rectangles, ovals and polygons get an area; every other type leaves it at 0.
        switch (annotation.getShape().getShapeType())
        {
        case 2: // rectangle
            Rectangle rectangle = (Rectangle) shape;
            // calc width and height of rectangle
            double width = (Math.abs(rectangle.getX2() - rectangle.getX1())) * layerSize.getWidth() * magLevel.getPixelSizeValue();
            double height = (Math.abs(rectangle.getY2() - rectangle.getY1())) * layerSize.getHeight() * magLevel.getPixelSizeValue();            
            area = (height * width);
            break;

        case 3: // oval
            Oval oval = (Oval)shape;

            double majorAxis = 0d;
            double minorAxis = 0d;

            // calc minorAxis and majorAxis of ellipse
            majorAxis = (Math.abs(oval.getX2() - oval.getX1()) / 2d) * layerSize.getWidth() * magLevel.getPixelSizeValue();
            minorAxis = (Math.abs(oval.getY2() - oval.getY1()) / 2d) * layerSize.getHeight() * magLevel.getPixelSizeValue();

            area = Math.PI * majorAxis * minorAxis;
            break;
        case 6: // polygon
            Polygon polygon = (Polygon)shape;
            // This is 0 when the polygon has fewer than three points or its edges cross.
            area = calculatePolygonArea(polygon, clientVirtualImage);         
        default:
        }
        return area;
    }

    /**
     * Approximates the circumference as 2π·sqrt((a² + b²) / 2) and returns it with its maximum
     * relative error. Example: a = 3, b = 4 gives ratio 0.75, error 0.05 and a perimeter of about
     * 22.21.
     */
    static Tuple2<Double,Double> calculateOvalPerimeter(double majorAxis, double minorAxis)
    {
        // A zero axis would make the ratio zero or infinite.
        if (majorAxis != 0 && minorAxis != 0)
        {
            double axisRatio = majorAxis / minorAxis;

            // determine max percent error for ovals based on the ratio of the sides
            double ovalMaxPercentError = 0d;
            // Bounds are exclusive, so a ratio of exactly 2.94 falls into the 10 percent band, and
            // 10.77 or more gets no value.
            if ((axisRatio > ELLIPSE_LOWER_SIDES_RATIO_5_PERCENT_MAX_ERROR) && (axisRatio < ELLIPSE_UPPER_SIDES_RATIO_5_PERCENT_MAX_ERROR))
            {
                ovalMaxPercentError = 0.05;
            }
            else if ((axisRatio > ELLIPSE_LOWER_SIDES_RATIO_10_PERCENT_MAX_ERROR) && (axisRatio < ELLIPSE_UPPER_SIDES_RATIO_10_PERCENT_MAX_ERROR))
            {
                ovalMaxPercentError = 0.1;
            }
            else
            {
                String errorMessage = String.format(
                    "The ratio of the sides of an ellipse must be greater than: %1$2.2f and less than: %2$2.2f in order to calculate the perimeter", ELLIPSE_LOWER_SIDES_RATIO_10_PERCENT_MAX_ERROR, ELLIPSE_UPPER_SIDES_RATIO_10_PERCENT_MAX_ERROR);
                LOGGER.debug(errorMessage);
                return NO_VALUE;
            }
            
            // approximate ellipse circumference from the semi-axes
            double perimeter = (Math.PI * 2)
                * Math.sqrt(0.5 * (Math.pow(majorAxis, 2) + Math.pow(minorAxis, 2)));
            return new Tuple2<Double, Double>(perimeter, ovalMaxPercentError);
        }
        else
        {
            return NO_VALUE;
        }
    }         

    /**
     * Sums the segments between consecutive points without closing the shape. Each segment is
     * rounded to whole pixels before one final scaling by pixel size, so many short segments add
     * rounding error. Fewer than two points give 0.
     */
    static double calculatePolyLinePerimeter(ConnectedPolyPointShape polygon,
            ClientVirtualImage clientVirtualImage)
    {
        double perimeter = 0;
        Point2D.Double lastPoint = null;
        VirtualMagnificationLevel magLevel = clientVirtualImage
                .getBottomMagnificationLevel();
        PixelDimension layerSize = magLevel.getLayerSize();

        for (Point2D.Double point : polygon.getPoints())
        {
            if (lastPoint != null)
            {
                perimeter += getPixelLength(lastPoint, point, layerSize);
            }
            lastPoint = point;
        }

        perimeter = perimeter * magLevel.getPixelSizeValue();
        return perimeter;
    }

    /**
     * Calculates the perimeter of a polygon, including the segment that closes it.
     */
    static double calculatePolygonPerimeter(Polygon polygon,
            ClientVirtualImage clientVirtualImage)
    {
        double perimeter = calculatePolyLinePerimeter(polygon, clientVirtualImage);

        // The closing segment is added only from three points on, so a two-point polygon is not
        // counted twice.
        if (polygon.hasAtLeastNPoints(3))
        {
            VirtualMagnificationLevel magLevel = clientVirtualImage.getBottomMagnificationLevel();

            // This little bit of math adds in the line that closes the polygon.
            perimeter += getPixelLength(polygon.getFirstPointIfAny(), polygon.getLastPointIfAny(), magLevel.getLayerSize()) * magLevel.getPixelSizeValue();
        }

        return perimeter;
    }

    /**
     * Calculates the area of a simple polygon using the shoelace algorithm.
     * This will not compute the area of a polygon if the polygon is not simple
     */
    static double calculatePolygonArea(Polygon polygon,
                                       ClientVirtualImage clientVirtualImage)
    {
        double area = 0;
        // A non-simple polygon, or one with fewer than three points, reports an area of 0.
        if (polygon.hasAtLeastNPoints(3) && isSimplePolygon(polygon))
        {
            VirtualMagnificationLevel magLevel = clientVirtualImage.getBottomMagnificationLevel();

            int imgWidth = magLevel.getLayerSize().getWidth();
            int imgHeight = magLevel.getLayerSize().getHeight();

            Point2D.Double[] contour = polygon.getPointArray();
            int contourLength = contour.length;
            //Implementation of the shoelace algorithm
            int p1 = 0;
            int p2 = 1;
            for (; p2 < contourLength; p1 = p2, p2++)
            {
                // Coordinates are scaled to pixels before multiplying, so the sum is in square
                // pixels.
                area += ((contour[p1].getX()) * imgWidth * (contour[p2].getY()) * imgHeight) -
                        ((contour[p2].getX()) * imgWidth * (contour[p1].getY()) * imgHeight);
            }

            //shoelace algorithm area formula
            area *= 0.5d;
            //Apply actual pixel size
            area *= Math.pow(magLevel.getPixelSizeValue(), 2);

            // The sign depends on winding direction; abs makes clockwise and counterclockwise
            // outlines give the same area.
            area = Math.abs(area);
        }
        return area;
    }

    /**
     * Checks that no two non-adjacent edges of the polygon intersect.
     *
     * @return true if the polygon is a simple polygon, otherwise false
     */
    static boolean isSimplePolygon(Polygon polygon)
    {
        boolean isSimple = true;
        int contourLength = 0;

        Point2D.Double[] polygonPoints = polygon.getPointArray();
        contourLength = polygonPoints.length;

        // Edge i joins points i and i+1. With fewer than four points the loop does not run and the
        // polygon counts as simple.
        int lengthToLoop = contourLength - 3;
        for (int i = 0; i < lengthToLoop; i++)
        {
            int loopTwoToTwo;
            if (i == 0)
            {
                loopTwoToTwo = contourLength - 2;
            }
            else
            {
                loopTwoToTwo = contourLength - 1;
            }

            // j starts at i + 2 to skip the edge that shares a point with edge i. For i = 0 the
            // upper bound is one lower, so the first edge is never tested against the edge between
            // the last two points.
            for (int j = i + 2; j < loopTwoToTwo; j++)
            {
                if (Line2D.linesIntersect(polygonPoints[i].getX(),
                    polygonPoints[i].getY(),
                    polygonPoints[i + 1].getX(),
                    polygonPoints[i + 1].getY(),
                    polygonPoints[j].getX(),
                    polygonPoints[j].getY(),
                    polygonPoints[j + 1].getX(),
                    polygonPoints[j + 1].getY()))
                {
                    return !isSimple;
                }
            }
        }
        return isSimple;
    }

    /**
     * Appends the sign and the absolute deviation, percentError × value, after the value. Example:
     * value 100 with 0.05 shows 100 followed by 5. An error of 0 shows the value alone.
     */
    public static String getFormattedValue(double value, double percentError, NumberFormat format) {
        StringBuilder formattedValue = new StringBuilder(format.format(value));
        
        if(percentError != 0){
            formattedValue.append("\u2213");
            formattedValue.append(format.format(percentError * value));
        }
        
        return formattedValue.toString();
    }    
    
    /**
     * Length in bottom-layer pixels, rounded to the nearest integer. Example: relative offsets
     * 0.001 and 0.00075 on a 40000 × 40000 layer give 40 and 30, so the length is 50.
     */
    public static int getPixelLength(Point2D.Double startPoint, Point2D.Double endPoint, PixelDimension layerDimension)
    {
        double dX = Math.abs((endPoint.getX() - startPoint.getX()) * layerDimension.getWidth());
        double dY = Math.abs((endPoint.getY() - startPoint.getY())  * layerDimension.getHeight());
        return (int) Math.round(Math.sqrt(Math.pow(dX, 2) + Math.pow(dY, 2)));
    }
}
