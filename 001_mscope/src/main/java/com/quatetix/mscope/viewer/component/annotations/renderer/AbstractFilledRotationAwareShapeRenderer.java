package com.quatetix.mscope.viewer.component.annotations.renderer;

import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.common.media.annotation.AnnotationShape;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.text.NumberFormat;

/**
 * Applies the shape's rotation to both the outline and the fill and highlight area. Both use the
 * center from getShapeRotationCenterInImage, which keeps the filled area lined up with the
 * outline. Changing one without the other would misplace the fill.
 */
abstract class AbstractFilledRotationAwareShapeRenderer extends AbstractFilledShapeRenderer
{

    /**
     * constructor.
     *
     * @param lengthFormat the NumberFormat to use for length values
     * @param areaFormat the NumberFormat to use for area values
     */
    public AbstractFilledRotationAwareShapeRenderer(NumberFormat lengthFormat, NumberFormat areaFormat)
    {
        super(lengthFormat, areaFormat);
    }

    /**
     * Returns the area of the given shape recalculated to be located at the correct position within
     * the image.  This method first delegates to the super method to get the base transformed area then
     * modifies that based on the rotation value provided by the shape.
     *
     * @param shape the shape to transform
     * @param annotationShape determines where to paint the shape
     * @param layerSize the size of the layer to use to determine where to paint the shape
     * @return the transformed area
     */
    @Override
    protected Area getTransformedShapeArea(Shape shape, AnnotationShape annotationShape, PixelDimension layerSize)
    {
        Area area = super.getTransformedShapeArea(shape, annotationShape, layerSize);

        PixelLocation rc = getShapeRotationCenterInImage(annotationShape, layerSize);

        // The rotation is applied after the base transform and turns about rc by an angle in
        // radians, as AffineTransform expects.
        area.transform(AffineTransform.getRotateInstance(annotationShape.getRotation(), rc.getX(), rc.getY()));

        return area;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Graphics2D createGraphicsForShapeDrawing(Graphics2D base, AnnotationShape annotationShape, PixelDimension layerSize)
    {
        // Super returns a fresh copy, so rotating it leaves the caller's transform untouched.
        Graphics2D g2d = super.createGraphicsForShapeDrawing(base, annotationShape, layerSize);
        PixelLocation rc = getShapeRotationCenterInImage(annotationShape, layerSize);

        //apply the rotation based on the center position
        g2d.rotate(annotationShape.getRotation(), rc.getX(), rc.getY());

        return g2d;
    }

    /**
     * @param annotationShape the shape to get the location of its center
     * @param layerSize the size of the layer to use to determine where to paint the shape
     * @return the location in the image to use as the center of rotation for this shape
     */
    protected abstract PixelLocation getShapeRotationCenterInImage(
            AnnotationShape annotationShape, PixelDimension layerSize);
}
