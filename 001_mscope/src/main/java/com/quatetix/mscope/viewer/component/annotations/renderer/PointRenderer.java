/*
 * Paints a point annotation as a filled dot in the annotation's line color, sized from the point's
 * calculateOffset. It then draws the annotation text and, only when showEditing is true, the
 * editing effects. getBasepoint maps the point's relative x and y to layer pixels. getEndpoint
 * returns that same location because a point has no extent.
 */
package com.quatetix.mscope.viewer.component.annotations.renderer;

import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.common.media.annotation.Annotation;
import com.quatetix.mscope.common.media.annotation.AnnotationShape;
import com.quatetix.mscope.common.media.annotation.Point;
import com.quatetix.mscope.commonviewer.common.basic.rendering.RenderingImagePosition;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;

import java.awt.Color;
import java.awt.Graphics;
import java.text.NumberFormat;

public class PointRenderer extends AbstractAnnotationRenderer
{
    public PointRenderer(NumberFormat length, NumberFormat area)
    {
        super(length, area);
    }

    @Override
    public void paintAnnotation(AnnotationModel annotationModel, Graphics g, RenderingImagePosition imagePosition, boolean showEditing, boolean showHighlight)
    {
        Annotation annotation = annotationModel.getAnnotation();
        AnnotationShape shape = annotation.getShape();
        // Any other shape type is rejected with IllegalArgumentException before the cast.
        if (!(shape instanceof Point))
        {
            throw new IllegalArgumentException("Invalid Annotation type");
        }

        Point point = (Point)shape;
        PixelLocation pt = getBasepoint(shape, imagePosition.getLayer().getLayerSize());
        // width acts as the radius, so the bounding box starts width pixels left of and above the
        // point.
        int width = point.calculateOffset();
        int dx = width * 2;
        int dy = width * 2;

        Color lineColor = new Color(annotation.getLineColor());

        g.setColor(lineColor);
        // The extra pixel centers the dot on the point's pixel. With width 3 and x 100, the box
        // runs from 97 with size 7, covering 97 to 103.
        g.fillOval(pt.getX() - width, pt.getY() - width, dx + 1, dy + 1);

        paintText(annotation, imagePosition, g);

        if (showEditing)
        {
            drawEffects(annotationModel, imagePosition, g);
        }
    }

    protected PixelLocation getBasepoint(AnnotationShape shape, PixelDimension layerSize)
    {
        Point point = (Point)shape;
        return new PixelLocation(new RelativeLocation(point.getX(), point.getY()), layerSize);
    }

    /**
     * Base point and end point are the same location for a point.
     */
    protected PixelLocation getEndpoint(AnnotationShape shape, PixelDimension layerSize)
    {
        return getBasepoint(shape, layerSize);
    }
}
