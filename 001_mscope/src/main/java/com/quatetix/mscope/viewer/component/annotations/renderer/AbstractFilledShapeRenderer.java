package com.quatetix.mscope.viewer.component.annotations.renderer;

import com.quatetix.mscope.common.media.PixelArea;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.annotation.Annotation;
import com.quatetix.mscope.common.media.annotation.AnnotationShape;
import com.quatetix.mscope.commonviewer.common.basic.rendering.RenderingImagePosition;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Area;
import java.text.NumberFormat;

/**
 * Base for renderers whose shape is a single java.awt Shape. It paints an optional highlight and
 * fill, then the outline, the edit cues and the label.
 */
abstract class AbstractFilledShapeRenderer extends AbstractAnnotationRenderer
{

    /**
     * protected constructor.
     *
     * @param lengthFormat the NumberFormat to use for length values
     * @param areaFormat the NumberFormat to use for area values
     */
    protected AbstractFilledShapeRenderer(NumberFormat lengthFormat, NumberFormat areaFormat)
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
        // The highlight and the outline go through this copy, while the edit cues and the text use
        // the caller's Graphics. Steps run in stacking order: highlight and fill under the
        // outline, hotspots and label above.
        Graphics2D g2d = (Graphics2D)g.create();
        Annotation annotation = annotationModel.getAnnotation();
        Shape shape = getShape(annotation, imagePosition);

        if (showHighlight)
        {
            paintHighlights(shape, annotation, imagePosition, g2d);
        }

        paintShape(shape, annotation, imagePosition, g2d);

        if (showEditing)
        {
            drawEffects(annotationModel, imagePosition, g);
        }

        paintText(annotation, imagePosition, g);

        g2d.dispose();
    }

    /**
     * Paints the highlighted area, if one exists.
     *
     * @param shape the Shape instance related to the given <code>Annotation</code>
     * @param annotation the annotation to highlight
     * @param imagePosition provides information about where the content is being painted
     * @param graphics the Graphics to paint onto
     */
    protected void paintHighlights(Shape shape, Annotation annotation, RenderingImagePosition imagePosition, Graphics2D graphics)
    {
        // A value of -1 means no color is set; any other value is taken as an RGB color.
        boolean showHighlight = annotation.getHighlightColor() != -1;
        boolean showFill = annotation.getFillColor() != -1;

        if (showHighlight || showFill)
        {
            Graphics2D g2d = (Graphics2D)graphics.create();
            Area shapeArea = getTransformedShapeArea(
                    shape,
                    annotation.getShape(),
                    imagePosition.getLayer().getLayerSize());

            if (showHighlight)
            {
                Color highlightColor = new Color(annotation.getHighlightColor());

                // The opacity becomes the alpha of java.awt.Color, so it must lie between 0 and
                // 255 or the constructor throws.
                highlightColor = new Color(highlightColor.getRed(),
                        highlightColor.getGreen(),
                        highlightColor.getBlue(),
                        annotation.getHighlightOpacity());

                //get the area of to highlight is calculated by subtracting the shape
                //from the viewport
                PixelArea area = imagePosition.getViewportBoundingAreaInImage();
                Area surroundingArea = new Area(new Rectangle(area.getX(), area.getY(), area.getWidth(), area.getHeight()));
                // Exclusive-or of the viewport rectangle with the shape leaves everything in view
                // except the shape. The highlight therefore covers the surroundings and leaves the
                // shape itself open.
                surroundingArea.exclusiveOr(shapeArea);

                g2d.setPaint(highlightColor);
                g2d.fill(surroundingArea);
            }

            if (showFill)
            {
                Color fillColor = new Color(annotation.getFillColor());

                fillColor = new Color(fillColor.getRed(),
                        fillColor.getGreen(),
                        fillColor.getBlue(),
                        annotation.getFillOpacity());

                g2d.setPaint(fillColor);
                // The fill is painted after the highlight, into the shape area that the highlight
                // left open.
                g2d.fill(shapeArea);
            }

            g2d.dispose();
        }
    }

    /**
     * Paints the outline of the shape using the line width and line color of the Annotation instance.
     *
     * @param shape the Shape instance related to the given <code>Annotation</code>
     * @param annotation the annotation to paint
     * @param imagePosition provides information about where the content is being painted
     * @param graphics the Graphics to paint onto
     */
    protected void paintShape(Shape shape, Annotation annotation, RenderingImagePosition imagePosition, Graphics2D graphics)
    {
        // Subclasses may add transforms such as rotation here. The outline must be drawn with this
        // graphics so it matches getTransformedShapeArea.
        Graphics2D g2d = createGraphicsForShapeDrawing(graphics, annotation.getShape(), imagePosition.getLayer().getLayerSize());

        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);

        g2d.setStroke(new BasicStroke(annotation.getLineWidth()));
        g2d.setPaint(new Color(annotation.getLineColor()));

        drawShape(g2d, shape);

        g2d.dispose();
    }

    /**
     * @param base the Graphics instance to use to provide the values for the new Graphics instance
     * @param annotationShape the shape to be drawn using the object
     * @param layerSize the size of the layer to paint
     * @return the Graphics2D instance to use when drawing the shape
     */
    protected Graphics2D createGraphicsForShapeDrawing(
            Graphics2D base, AnnotationShape annotationShape, PixelDimension layerSize)
    {
        // A new copy is needed because paintShape disposes whatever this returns.
        return (Graphics2D)base.create();
    }

    /**
     * Draws the given Shape onto the provided image.  By default this draws the given shape as an
     * outline.  Sub-classes can override this method to handle what they consider shape drawing.
     *
     * @param g2d the Graphics2D instance that should be used to draw the shape
     * @param shape the Shape to draw in a rendered form
     */
    protected void drawShape(Graphics2D g2d, Shape shape)
    {
        g2d.draw(shape);
    }

    /**
     * Returns the area of the given shape recalculated to be located at the correct position within
     * the image.  Sub-classes can override this method to apply further transformations such as rotation.
     *
     * @param shape the shape to transform
     * @param annotationShape determines if the shape should be modified if it has a rotation
     * @param layerSize the size of the layer to use to determine where to paint the shape
     * @return the transformed area
     */
    protected Area getTransformedShapeArea(
            Shape shape, AnnotationShape annotationShape, PixelDimension layerSize)
    {
        Area baseArea;
        // Without further transforms the area is the shape exactly as given.
        baseArea = new Area(shape);

        return baseArea;
    }

    /**
     * @param annotation the Annotation instance that holds the shape relevant to this renderer
     * @param imagePosition provides information about where the content is being painted
     * @return the Shape instance that forms the basis of this class computing and drawing
     */
    protected abstract Shape getShape(Annotation annotation, RenderingImagePosition imagePosition);
}
