/*
 * Paints a point-counting annotation: an optional translucent tint over the whole viewport, then
 * one filled dot per normalized point scaled to the layer size, then edit effects and the title
 * text. The title gets the point count appended. Hotspot drawing is overridden to do nothing, so
 * the inherited drawEffects paints nothing here.
 */
package com.quatetix.mscope.viewer.component.annotations.renderer;

import com.quatetix.mscope.common.media.PixelArea;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.annotation.Annotation;
import com.quatetix.mscope.common.media.annotation.PolyPointShape;
import com.quatetix.mscope.commonviewer.common.basic.rendering.RenderingImagePosition;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Area;
import java.awt.geom.Point2D;
import java.text.NumberFormat;

public class CountingRenderer extends AbstractAnnotationRenderer
{


    public CountingRenderer(NumberFormat lengthFormat, NumberFormat areaFormat)
    {
        super(lengthFormat, areaFormat);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void paintAnnotation(
            AnnotationModel annotationModel,
            Graphics g,
            RenderingImagePosition imagePosition,
            boolean showEditing,
            boolean showHighlight)
    {
        PixelDimension layerSize = imagePosition.getLayer().getLayerSize();
        Annotation annotation = annotationModel.getAnnotation();
        // Dot radius comes from the line width, floored at 1 so a zero width still gives a 2x2
        // dot.
        int size = Math.max(annotation.getLineWidth(), 1);

        Graphics2D g2d = (Graphics2D)g.create();
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);

        // -1 means no highlight. Unlike the filled-shape renderers, the whole viewport rectangle
        // is tinted, with no cut-out around the dots.
        if (annotation.getHighlightColor() != -1)
        {
            Color highlightColor = new Color(annotation.getHighlightColor());

            // new Color(int) is opaque, so the colour is rebuilt with the annotation's highlight
            // opacity as alpha.
            highlightColor = new Color(highlightColor.getRed(),
                    highlightColor.getGreen(),
                    highlightColor.getBlue(),
                    annotation.getHighlightOpacity());

            PixelArea area = imagePosition.getViewportBoundingAreaInImage();

            g2d.setPaint(highlightColor);
            g2d.fill(new Area(new Rectangle(area.getX(), area.getY(), area.getWidth(), area.getHeight())));
        }

        //paint all the dots
        g2d.setPaint(new Color(annotation.getLineColor()));
        //fillOval takes the top-left corner, so offset by the radius to center each dot
        for (Point2D.Double point: ((PolyPointShape)annotation.getShape()).getPoints())
        {
            // The oval is offset by the radius so it is centred on the point, e.g. (0.5, 0.25) on
            // a 200x100 layer with size 3 gives a 6x6 oval at (97, 22), centred on (100, 25).
            g2d.fillOval((int)(point.getX() * layerSize.getWidth()) - size,
                    (int)(point.getY() * layerSize.getHeight()) - size,
                    size * 2, size * 2);
        }
        if (showEditing)
        {
            drawEffects(annotationModel, imagePosition, g);
        }

        paintText(annotation, imagePosition, g);

        g2d.dispose();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getAnnotationTitle(Annotation annotation)
    {
        // With the count appended, the title is never empty, e.g. "Cells" with 4 points becomes
        // "Cells (4)".
        return super.getAnnotationTitle(annotation) + " (" + ((PolyPointShape)annotation.getShape()).getPointCount() + ")";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void drawHotSpots(AnnotationModel annotation, RenderingImagePosition imagePosition, Graphics g)
    {
    }
}
