/*
 * Builds the outline of a rectangle annotation as a four-vertex Polygon. Both stored corners are
 * converted to layer pixels and passed through the first transform from getTransforms. The two
 * remaining corners are formed by swapping the x and y values of the transformed pair. The
 * rotation pivot is the shape's center at the current layer size.
 */
package com.quatetix.mscope.viewer.component.annotations.renderer;

import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.common.media.annotation.Annotation;
import com.quatetix.mscope.common.media.annotation.AnnotationShape;
import com.quatetix.mscope.common.media.annotation.Rectangle;
import com.quatetix.mscope.common.media.transform.AffineTransform;
import com.quatetix.mscope.common.media.transform.MutableXYPair;
import com.quatetix.mscope.commonviewer.common.basic.rendering.RenderingImagePosition;

import java.awt.Polygon;
import java.awt.Shape;
import java.text.NumberFormat;

public class RectangleRenderer extends AbstractFilledRotationAwareShapeRenderer
{
    public RectangleRenderer(NumberFormat length, NumberFormat area)
    {
        super(length, area);
    }

    @Override
    protected Shape getShape(Annotation annotation, RenderingImagePosition imagePosition)
    {
        Rectangle shape = (Rectangle)annotation.getShape();
        PixelDimension layerSize = imagePosition.getLayer().getLayerSize();
        PixelLocation pt1 = new PixelLocation(shape.getFirstPoint(), layerSize);
        PixelLocation pt2 = new PixelLocation(shape.getSecondPoint(), layerSize);
        
        // Only the two defining corners are transformed. The other corners are combined from their
        // results, so the polygon's edges stay parallel to the axes after the transform.
        AffineTransform ta = shape.getTransforms(layerSize)._1;
        MutableXYPair p1 = ta.transform(new MutableXYPair(pt1.getX(), pt1.getY()));
        MutableXYPair p2 = ta.transform(new MutableXYPair(pt2.getX(), pt2.getY()));

        // Vertices go p1, (p1.x, p2.y), p2, (p2.x, p1.y), tracing the border in order so that no
        // edges cross. Example: p1 (10,20) and p2 (50,60) give (10,20), (10,60), (50,60), (50,20).
        // Coordinates are rounded because Polygon holds ints.
        Polygon p = new Polygon();
        p.addPoint((int) Math.round(p1.getX()), (int) Math.round(p1.getY()));
        p.addPoint((int) Math.round(p1.getX()), (int) Math.round(p2.getY()));
        p.addPoint((int) Math.round(p2.getX()), (int) Math.round(p2.getY()));
        p.addPoint((int) Math.round(p2.getX()), (int) Math.round(p1.getY()));
        return p;
    }

    @Override
    protected PixelLocation getShapeRotationCenterInImage(AnnotationShape shape, PixelDimension layerSize)
    {
        return shape.getCenter(layerSize);
    }

}
