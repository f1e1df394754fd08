/*
 * Draws the editing hot spots for a poly-point annotation. Each vertex of the shape gets a green
 * circle. The vertex equal to the model's active point is filled and the others are outlined. All
 * drawing goes through a copy of the Graphics, so the stroke and paint changes stay off the
 * caller's context.
 */
package com.quatetix.mscope.viewer.component.annotations.renderer;

import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.annotation.PolyPointShape;
import com.quatetix.mscope.commonviewer.common.basic.rendering.RenderingImagePosition;
import com.quatetix.mscope.viewer.component.annotations.model.PolyPointAnnotationModel;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;

public class PolyPointRendererUtil
{
    /**
     * Diameter in pixels of each hot-spot circle. The drawing code subtracts 5, half of this, to
     * center the circle on its vertex.
     */
    public static final int SIZE = 10;

    static void drawPolyPointHotSpots(PolyPointAnnotationModel annotation, RenderingImagePosition imagePosition, Graphics g)
    {
        Graphics2D g2d = (Graphics2D)g.create();
        PixelDimension referenceSize = imagePosition.getLayer().getLayerSize();

        g2d.setStroke(new BasicStroke(1));
        g2d.setPaint(Color.GREEN);

        Point2D.Double activePoint = annotation.getActivePoint();

        PolyPointShape shape = (PolyPointShape)annotation.getAnnotation().getShape();
        // Points are stored relative to the layer, so each is scaled by the layer width or height
        // and rounded. Example: x 0.25 on a 400-pixel-wide layer gives 100, and the circle spans
        // 95 to 105.
        for (Point2D.Double p : shape.getPoints())
        {
            // equals compares coordinates exactly. If activePoint is null, no vertex matches and
            // every circle is drawn as an outline.
            if (p.equals(activePoint))
            {
                g2d.fillOval((int)Math.round(p.x * referenceSize.getWidth()) - 5,
                             (int)Math.round(p.y * referenceSize.getHeight()) - 5,
                             SIZE,
                             SIZE);
            }
            else
            {
                g2d.drawOval((int)Math.round(p.x * referenceSize.getWidth()) - 5,
                             (int)Math.round(p.y * referenceSize.getHeight()) - 5,
                             SIZE,
                             SIZE);
            }
        }

        g2d.dispose();
    }
}
