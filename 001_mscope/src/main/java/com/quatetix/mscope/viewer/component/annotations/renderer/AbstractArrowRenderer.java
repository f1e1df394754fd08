package com.quatetix.mscope.viewer.component.annotations.renderer;

import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.common.media.annotation.Annotation;
import com.quatetix.mscope.common.media.annotation.AnnotationShape;
import com.quatetix.mscope.commonviewer.common.basic.rendering.RenderingImagePosition;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.text.NumberFormat;

/**
 * Parent class for all renderers that want to handle the integer based Arrow annotation type.
 */
abstract class AbstractArrowRenderer extends AbstractAnnotationRenderer
{

    /**
     * protected constructor.
     *
     * @param lengthFormat the NumberFormat to use for length values
     * @param areaFormat the NumberFormat to use for area values
     */
    protected AbstractArrowRenderer(NumberFormat lengthFormat, NumberFormat areaFormat)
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

        // Painting order sets the stacking: the arrow first, then the edit hotspots, then the
        // label on top.
        paintShape(annotation, layerSize, g);

        if (showEditing)
        {
            drawEffects(annotationModel, imagePosition, g);
        }

        paintText(annotation, imagePosition, g);
    }

    /**
     * Paints the given arrow.
     *
     * @param annotation the shape to paint
     * @param layerSize the size of the layer to use to determine where to paint the arrow
     * @param graphics the Graphics to paint onto
     */
    protected void paintShape(Annotation annotation, PixelDimension layerSize, Graphics graphics)
    {
        Graphics2D g2d = (Graphics2D)graphics.create();
        Shape shape = getShape(annotation, layerSize);

        PixelLocation rc = getShapeRotationCenterInImage(annotation.getShape(), layerSize);

        // Translating before rotating makes the rotation turn about the rotation center. It also
        // places the polygon origin, which is its tip, at that point.
        g2d.translate(rc.getX(), rc.getY());
        g2d.rotate(getRotation(annotation.getShape(), layerSize));

        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setPaint(new Color(annotation.getLineColor()));

        g2d.draw(shape);
        g2d.fill(shape);
        g2d.dispose();
    }

    /**
     * @param annotation the Annotation to get the shape of
     * @param layerSize the size of the layer to use to determine where to paint the arrow
     * @return the shape of the given arrow
     */
    protected Shape getShape(Annotation annotation, PixelDimension layerSize)
    {
        Polygon poly;

        // The length is rounded to whole pixels because Polygon takes int coordinates.
        int length = (int)Math.round(getLength(annotation.getShape(), layerSize));

        // Example: line width 4 and length 100 give width 4 and headWidth 4. The head then reaches
        // 16 px back from the tip and 16 px across, and the shaft is 8 px thick out to x = 100.
        int width = Math.min(annotation.getLineWidth(), Math.abs(length) / 4); // shaft width is at most 1/4th of the length
        int headWidth = Math.max(width, 3);    // head width should be at least 3 when width gets small

        // The polygon lies along the positive x axis with its tip at the origin. The rotation from
        // getRotation then turns that axis toward the arrow's direction.
        int[] y = new int[]{0, -2 * headWidth, -width, -width, width, width, 2 * headWidth, 0};
        int[] x = new int[]{0, 4 * headWidth, 4 * headWidth, length, length, 4 * headWidth, 4 * headWidth, 0};
        poly = new Polygon(x, y, 8);// draw starting from left point going clockwise

        return poly;
    }

    /**
     * @param annotationShape the shape to get the location of its center
     * @param layerSize the size of the layer to use to determine where to paint the arrow
     * @return the location in the image to use as the center of rotation for this shape
     */
    protected abstract PixelLocation getShapeRotationCenterInImage(
            AnnotationShape annotationShape, PixelDimension layerSize);

    /**
     * @param annotationShape the shape to get the location of its center
     * @param layerSize the size of the layer to use to determine where to paint the arrow
     * @return the rotation of the arrow that this instance paints
     */
    protected abstract double getRotation(AnnotationShape annotationShape, PixelDimension layerSize);

    /**
     * @param annotationShape the shape to get the length of
     * @param layerSize the size of the layer to use to determine where to paint the arrow
     * @return the length of the given shape
     */
    protected abstract double getLength(AnnotationShape annotationShape, PixelDimension layerSize);
}
