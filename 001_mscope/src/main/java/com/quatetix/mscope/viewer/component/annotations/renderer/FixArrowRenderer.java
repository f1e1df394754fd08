/*
 * Supplies the geometry hooks that the arrow base class asks for, all read directly from a
 * FixArrowShape. The pivot is the shape's target location converted to pixels for the current
 * layer size. Rotation and length are returned as stored.
 */
package com.quatetix.mscope.viewer.component.annotations.renderer;

import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.common.media.annotation.AnnotationShape;
import com.quatetix.mscope.common.media.annotation.FixArrowShape;

import java.text.NumberFormat;

public class FixArrowRenderer extends AbstractArrowRenderer
{
    public FixArrowRenderer(NumberFormat length, NumberFormat area)
    {
        super(length, area);
    }

    @Override
    protected PixelLocation getShapeRotationCenterInImage(AnnotationShape shape, PixelDimension layerSize)
    {
        // The arrow turns about its target location.
        return new PixelLocation(((FixArrowShape)shape).getTargetLocation(), layerSize);
    }

    @Override
    protected double getRotation(AnnotationShape shape, PixelDimension layerSize)
    {
        // layerSize is ignored, so the rotation does not depend on the layer size.
        return ((FixArrowShape)shape).getDirection();
    }

    @Override
    protected double getLength(AnnotationShape shape, PixelDimension layerSize)
    {
        return ((FixArrowShape)shape).getLength();
    }
}
