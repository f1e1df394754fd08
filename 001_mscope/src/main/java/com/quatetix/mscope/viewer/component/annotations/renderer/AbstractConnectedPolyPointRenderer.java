package com.quatetix.mscope.viewer.component.annotations.renderer;

import com.quatetix.mscope.common.datatypes.Tuple2;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.annotation.Annotation;
import com.quatetix.mscope.common.media.annotation.ConnectedPolyPointShape;
import com.quatetix.mscope.commonviewer.common.basic.rendering.RenderingImagePosition;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;
import com.quatetix.mscope.viewer.component.annotations.model.ConnectedPolyPointAnnotationModel;
import com.quatetix.mscope.viewer.component.annotations.model.PolyPointAnnotationModel;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Shape;
import java.awt.geom.Point2D;
import java.text.NumberFormat;

/**
 * Renderer for shapes given as a chain of normalized points. It adds highlighting of the selected
 * edge to the usual hotspots.
 */
public abstract class AbstractConnectedPolyPointRenderer extends AbstractFilledShapeRenderer
{

    public AbstractConnectedPolyPointRenderer(NumberFormat lengthFormat, NumberFormat areaFormat)
    {
        super(lengthFormat, areaFormat);
    }

    /**
     * @param annotation the Annotation instance that holds the shape relevant to this renderer
     * @param imagePosition provides information about where the content is being painted
     * @return the Shape instance that forms the basis of this class computing and drawing
     */
    @Override
    protected Shape getShape(Annotation annotation, RenderingImagePosition imagePosition)
    {
        ConnectedPolyPointShape shape = (ConnectedPolyPointShape) annotation.getShape();
        Iterable<Point2D.Double> normalizedPoints = shape.getPoints();
        Polygon polygon = new Polygon();

        PixelDimension layerSize = imagePosition.getLayer().getLayerSize();
        // Points are stored as fractions of the layer size. Scaling by width and height and
        // rounding gives pixels, so x 0.25 on an 800 px wide layer becomes 200. A Polygon is
        // closed, so the last point joins back to the first.
        for (Point2D.Double normalizedPoint: normalizedPoints)
        {
            int x = (int)Math.round(normalizedPoint.getX() * layerSize.getWidth());
            int y = (int)Math.round(normalizedPoint.getY() * layerSize.getHeight());
            polygon.addPoint(x, y);
        }
        return polygon;
    }

    /**
     * Handles drawing the hotspots for this shape, first calling the super method then drawing the
     * part of the selected line (if one is selected) on top.
     *
     * @param annotation the annotation up for edit
     * @param imagePosition provides information about where the content is being painted
     * @param g the Graphics to paint onto
     */
    @Override
    protected void drawHotSpots(AnnotationModel annotation, RenderingImagePosition imagePosition, Graphics g)
    {
        // The order sets the stacking: shape hotspots first, then the active edge, then point
        // hotspots, so point markers stay visible over the highlighted edge. The model must be
        // both a ConnectedPolyPointAnnotationModel and a PolyPointAnnotationModel, or the casts
        // throw.
        super.drawHotSpots(annotation, imagePosition, g);

        findAndDrawActiveLine((ConnectedPolyPointAnnotationModel)annotation, imagePosition, g);

        PolyPointRendererUtil.drawPolyPointHotSpots((PolyPointAnnotationModel)annotation, imagePosition, g);
    }

    /**
     * Draws the line segment that is currently active or of interest to the user.  The closing
     * segment between the last and the first point is checked as well.
     *
     * @param annotation the shape up for drawing
     * @param imagePosition provides information about where the content is being painted
     * @param g the Graphics to paint onto
     */
    protected void findAndDrawActiveLine(
            ConnectedPolyPointAnnotationModel annotation, RenderingImagePosition imagePosition, Graphics g)
    {
        PixelDimension referenceSize = imagePosition.getLayer().getLayerSize();

        //indicates which line we should highlight (if any)
        Tuple2<Point2D.Double, Point2D.Double> activeLine = annotation.getActiveLine();
        Point2D.Double firstPoint = null;
        Point2D.Double lastPoint = null;

        for (Point2D.Double point: ((com.quatetix.mscope.common.media.annotation.Polygon)annotation.getAnnotation()
                .getShape()).getPoints())
        {
            if (firstPoint == null)
            {
                firstPoint = point;
            }

            // On the first pass lastPoint is still null, so no segment is tested until the second
            // point.
            drawActiveLineIfApplicable(point, lastPoint, activeLine, annotation, referenceSize, g);

            lastPoint = point;
        }

        //now check to see if we need to draw a line between the origin and last point
        drawActiveLineIfApplicable(firstPoint, lastPoint, activeLine, annotation, referenceSize, g);
    }

    /**
     * Actually performs the check in {@link #findAndDrawActiveLine(com.quatetix.mscope.viewer.component.annotations.model.ConnectedPolyPointAnnotationModel, com.quatetix.mscope.commonviewer.common.basic.rendering.RenderingImagePosition, java.awt.Graphics)}
     * and draw the line.
     *
     * @param pointA first point
     * @param pointB second point
     * @param activeLine the active line to check against
     * @param annotationModel the annotation to paint
     * @param referenceSize the dimension to use to help with position calculations
     * @param g the Graphics to paint onto
     */
    protected static void drawActiveLineIfApplicable(
            Point2D.Double pointA,
            Point2D.Double pointB,
            Tuple2<Point2D.Double, Point2D.Double> activeLine,
            AnnotationModel annotationModel,
            PixelDimension referenceSize,
            Graphics g)
    {
        // A segment matches in either direction, so a reversed active line still highlights. A
        // null on any side skips drawing, which covers the first loop pass and a shape without
        // points.
        if ((pointA != null) && (pointB != null) && (activeLine != null) &&
                ((pointB.equals(activeLine._1) && pointA.equals(activeLine._2)) ||
                 (pointB.equals(activeLine._2) && pointA.equals(activeLine._1))))
        {
            Annotation annotation = annotationModel.getAnnotation();
            Graphics2D g2d = (Graphics2D)g.create();
            g2d.setPaint(Color.GREEN);
            // The line is drawn twice: first 2 px wider in green, then at normal width in the line
            // color. This leaves a 1 px green edge on each side. The endpoints come from the
            // active line, which equals the matched points.
            g2d.setStroke(new BasicStroke(annotation.getLineWidth() + 2));
            g2d.drawLine(
                    (int)Math.round(activeLine._1.x * referenceSize.getWidth()),
                    (int)Math.round(activeLine._1.y * referenceSize.getHeight()),
                    (int)Math.round(activeLine._2.x * referenceSize.getWidth()),
                    (int)Math.round(activeLine._2.y * referenceSize.getHeight()));
            g2d.setPaint(new Color(annotation.getLineColor()));
            g2d.setStroke(new BasicStroke(annotation.getLineWidth()));
            g2d.drawLine(
                    (int)Math.round(activeLine._1.x * referenceSize.getWidth()),
                    (int)Math.round(activeLine._1.y * referenceSize.getHeight()),
                    (int)Math.round(activeLine._2.x * referenceSize.getWidth()),
                    (int)Math.round(activeLine._2.y * referenceSize.getHeight()));
            g2d.dispose();
        }
    }
}
