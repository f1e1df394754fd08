/*
 * Builds the ellipse for an oval annotation from the box spanned by its two defining points. Both
 * points are converted to layer pixels and passed through the first transform from getTransforms.
 * The box is then normalized so that it has a non-negative size, whatever order the points were
 * set in. The rotation pivot is the shape's own center at the current layer size.
 */
package com.quatetix.mscope.viewer.component.annotations.renderer;

import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.common.media.annotation.Annotation;
import com.quatetix.mscope.common.media.annotation.AnnotationShape;
import com.quatetix.mscope.common.media.annotation.Oval;
import com.quatetix.mscope.common.media.transform.AffineTransform;
import com.quatetix.mscope.common.media.transform.MutableXYPair;
import com.quatetix.mscope.commonviewer.common.basic.rendering.RenderingImagePosition;

import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.text.NumberFormat;

public class OvalRenderer extends AbstractFilledRotationAwareShapeRenderer
{
    public OvalRenderer(NumberFormat length, NumberFormat area)
    {
        super(length, area);
    }

    @Override
    protected Shape getShape(Annotation annotation, RenderingImagePosition imagePosition)
    {
        Oval shape = (Oval)annotation.getShape();
        PixelDimension layerSize = imagePosition.getLayer().getLayerSize();
        PixelLocation pt1 = new PixelLocation(shape.getFirstPoint(), layerSize);
        PixelLocation pt2 = new PixelLocation(shape.getSecondPoint(), layerSize);

        AffineTransform t = shape.getTransforms(layerSize)._1;
        // MutableXYPair keeps the transformed coordinates as doubles, so the ellipse is not
        // rounded to whole pixels.
        MutableXYPair p1 = t.transform(new MutableXYPair(pt1.getX(), pt1.getY()));
        MutableXYPair p2 = t.transform(new MutableXYPair(pt2.getX(), pt2.getY()));

        double dx = p2.getX() - p1.getX();
        double dy = p2.getY() - p1.getY();
        
        // Using the smaller corner and absolute extents handles points given in any order.
        // Example: p1 (120,80) and p2 (40,20) yield x 40, y 20, width 80, height 60. Equal x or y
        // values give an ellipse of zero width or height.
        double x = Math.min(p1.getX(), p2.getX());
        double y = Math.min(p1.getY(), p2.getY());
        return new Ellipse2D.Double(x, y, Math.abs(dx), Math.abs(dy));
    }

    @Override
    protected PixelLocation getShapeRotationCenterInImage(AnnotationShape shape, PixelDimension layerSize)
    {
        return shape.getCenter(layerSize);
    }
}
