/*
 * Renders a connected poly-point annotation as a closed outline joining the last vertex back to
 * the first. drawShape requires the Shape to be a java.awt.Polygon.
 */
package com.quatetix.mscope.viewer.component.annotations.renderer;

import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Shape;
import java.text.NumberFormat;

public class PolygonRenderer extends AbstractConnectedPolyPointRenderer
{

    public PolygonRenderer(NumberFormat length, NumberFormat area)
    {
        super(length, area);
    }

    @Override
    protected void drawShape(Graphics2D g2d, Shape shape)
    {
        Polygon poly = (Polygon) shape;
        // A polygon with no vertices is skipped, so nothing is drawn.
        if (poly.npoints > 0)
        {
            g2d.drawPolygon(poly.xpoints, poly.ypoints, poly.npoints);
        }

    }

}
