/*
 * Draws a fix point annotation as a solid ellipse centered on the shape's center. getShape
 * converts the center and the bottom-right corner to layer pixels and passes only the corner
 * through the first transform from getTransforms. The distances from the corner to the center
 * become the half-width and half-height. drawShape strokes and then fills the result.
 * getShapeRotationCenterInImage reports the same center to the rotation-aware base class.
 */
package com.quatetix.mscope.viewer.component.annotations.renderer;

import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.common.media.annotation.Annotation;
import com.quatetix.mscope.common.media.annotation.AnnotationShape;
import com.quatetix.mscope.common.media.annotation.FixPointShape;
import com.quatetix.mscope.common.media.transform.AffineTransform;
import com.quatetix.mscope.commonviewer.common.basic.rendering.RenderingImagePosition;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.text.NumberFormat;

public class FixPointRenderer extends AbstractFilledRotationAwareShapeRenderer
{
    public FixPointRenderer(NumberFormat length, NumberFormat area)
    {
        super(length, area);
    }

    @Override
    protected Shape getShape(Annotation annotation, RenderingImagePosition imagePosition)
    {
        FixPointShape shape = (FixPointShape)annotation.getShape();
        PixelDimension layerSize = imagePosition.getLayer().getLayerSize();
        PixelLocation p1 = new PixelLocation(shape.getCenter(), layerSize);
        PixelLocation p2 = shape.getBottomRightCornerLocation(layerSize);

        // Taking absolute differences keeps the ellipse symmetric about p1 wherever the
        // transformed corner lands. Example: center (100,50) and transformed corner (90,70) give
        // offsets 10 and 20, so the bounds are x 90, y 30, width 20, height 40.
        AffineTransform t = shape.getTransforms(layerSize)._1;
        p2 = t.transform(p2.getX(), p2.getY());
        
        int offsetX = Math.abs(p2.getX() - p1.getX());
        int offsetY = Math.abs(p2.getY() - p1.getY());

        int x = p1.getX() - offsetX;
        int y = p1.getY() - offsetY;

        return new Ellipse2D.Double(x, y, offsetX * 2, offsetY * 2);
    }

    @Override
    protected PixelLocation getShapeRotationCenterInImage(AnnotationShape shape, PixelDimension layerSize)
    {
        return new PixelLocation(((FixPointShape)shape).getCenter(), layerSize);
    }

    @Override
    protected void drawShape(Graphics2D g2d, Shape shape)
    {
        // Fix point appears as solid circle
        g2d.draw(shape);
        // Stroking before filling adds the outline around the filled interior, so the edge is as
        // wide as the current stroke.
        g2d.fill(shape);
    }
}
