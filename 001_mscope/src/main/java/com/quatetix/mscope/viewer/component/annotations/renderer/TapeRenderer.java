/*
 * Paints a tape annotation by converting its two end points to layer pixels. Drawing is handed to
 * the static paintTape in the measurement package's TapeRenderer, along with the annotation's line
 * color, its perimeter and the length format. The annotation text follows, and editing effects are
 * drawn only when showEditing is true.
 */
package com.quatetix.mscope.viewer.component.annotations.renderer;

import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.common.media.annotation.Annotation;
import com.quatetix.mscope.common.media.annotation.Tape;
import com.quatetix.mscope.commonviewer.common.basic.rendering.RenderingImagePosition;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.text.NumberFormat;

public class TapeRenderer extends AbstractAnnotationRenderer
{
    /**
     * Holds the same length format that was given to the base class, so that it can be passed to
     * paintTape.
     */
    private final NumberFormat lengthFormat;

    public TapeRenderer(NumberFormat length, NumberFormat area)
    {
        super(length, area);
        this.lengthFormat = length;
    }

    @Override
    public void paintAnnotation(AnnotationModel annotationModel, Graphics g, RenderingImagePosition imagePosition, boolean showEditing, boolean showHighlight)
    {
        Annotation annotation = annotationModel.getAnnotation();
        // There is no type check before this cast, so any other shape type throws
        // ClassCastException here.
        Tape shape = (Tape)annotation.getShape();
        PixelDimension layerSize = imagePosition.getLayer().getLayerSize();
        PixelLocation p1 = new PixelLocation(shape.getFirstPoint(), layerSize);
        PixelLocation p2 = new PixelLocation(shape.getSecondPoint(), layerSize);

        Graphics2D g2d = (Graphics2D)g;
        // The class is fully qualified because it shares the simple name TapeRenderer. The
        // coordinates are passed in the order x1, x2, y1, y2.
        com.quatetix.mscope.viewer.component.measurement.tape.TapeRenderer.paintTape(g2d, imagePosition, new Color(annotation.getLineColor()), p1.getX(), p2.getX(), p1.getY(), p2.getY(), annotation.getPerimeter(), this.lengthFormat);

        paintText(annotation, imagePosition, g);

        if (showEditing)
        {
            drawEffects(annotationModel, imagePosition, g);
        }
    }

}
