/*
 * Renders a connected poly-point annotation as an open line through its vertices, without the
 * closing edge of a polygon. findAndDrawActiveLine is overridden to walk only consecutive vertex
 * pairs. Each pair goes to drawActiveLineIfApplicable together with the model's active line, so
 * the selected segment can be marked.
 */
package com.quatetix.mscope.viewer.component.annotations.renderer;

import com.quatetix.mscope.common.datatypes.Tuple2;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.annotation.ConnectedPolyPointShape;
import com.quatetix.mscope.commonviewer.common.basic.rendering.RenderingImagePosition;
import com.quatetix.mscope.viewer.component.annotations.model.ConnectedPolyPointAnnotationModel;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Shape;
import java.awt.geom.Point2D;
import java.text.NumberFormat;

public class PolylineRenderer extends AbstractConnectedPolyPointRenderer
{

    public PolylineRenderer(NumberFormat length, NumberFormat area)
    {
        super(length, area);
    }

    @Override
    protected void drawShape(Graphics2D g2d, Shape shape)
    {
        Polygon poly = (Polygon) shape;
        // The cast requires a java.awt.Polygon, and its vertices are drawn in stored order.
        g2d.drawPolyline(poly.xpoints, poly.ypoints, poly.npoints);
    }

    @Override
    protected void findAndDrawActiveLine(ConnectedPolyPointAnnotationModel annotation, RenderingImagePosition imagePosition, Graphics g)
    {
        PixelDimension referenceSize = imagePosition.getLayer().getLayerSize();

        Tuple2<Point2D.Double, Point2D.Double> activeLine = annotation.getActiveLine();

        // lastP starts null, so the first call gets no previous vertex. Points A, B, C are passed
        // as (A,null), (B,A), (C,B), and the edge from C back to A is never considered.
        Point2D.Double lastP = null;

        ConnectedPolyPointShape shape = (ConnectedPolyPointShape) annotation.getAnnotation().getShape();
        for (Point2D.Double p : shape.getPoints())
        {
            drawActiveLineIfApplicable(p, lastP, activeLine, annotation, referenceSize, g);
            lastP = p;
        }

    }

}
