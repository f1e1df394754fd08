package com.quatetix.mscope.viewer.component.annotations.renderer;

import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.common.media.StringUtils;
import com.quatetix.mscope.common.media.annotation.Annotation;
import com.quatetix.mscope.common.media.annotation.AnnotationShape;
import com.quatetix.mscope.common.media.annotation.TextPosition;
import com.quatetix.mscope.commonviewer.common.basic.rendering.RenderingImagePosition;
import com.quatetix.mscope.commonviewer.common.view.rendering.TextRenderer;
import com.quatetix.mscope.viewer.component.annotations.AnnotationUtils;
import com.quatetix.mscope.viewer.component.annotations.controller.AnnotationUtil;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.font.TextLayout;
import java.text.NumberFormat;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Base for the annotation renderers. It holds the number formats used for measurement text and
 * paints the shared label and hotspot parts. Each painting step works on its own Graphics copy and
 * disposes it, so hints, strokes and transforms never leak back to the caller.
 */
abstract class AbstractAnnotationRenderer implements AnnotationRenderer
{

    /** the opacity between 0 and 1 of the text background */
    public static final float TEXT_BACKGROUND_ALPHA = 0.5f;

    private final NumberFormat lengthFormat;
    private final NumberFormat areaFormat;

    /**
     * protected constructor.
     *
     * @param lengthFormat the NumberFormat to use for length values
     * @param areaFormat the NumberFormat to use for area values
     */
    protected AbstractAnnotationRenderer(NumberFormat lengthFormat, NumberFormat areaFormat)
    {
        this.lengthFormat = lengthFormat;
        this.areaFormat = areaFormat;
    }

    /**
     * Paints the text surrounding the given annotation shape if applicable.
     *
     * @param annotation the annotation to paint the text of
     * @param imagePosition provides information about where the content is being painted
     * @param g the Graphics to paint onto
     */
    void paintText(Annotation annotation, RenderingImagePosition imagePosition, Graphics g)
    {
        // Returning here skips building fonts and layouts when no label part is enabled.
        if (!(annotation.isShowTitle() || annotation.isShowArea() || annotation.isShowPerimeter()))
        {
            //nothing to do here, show no text
            return;
        }

        Graphics2D g2d = (Graphics2D)g.create();
        String annoText = getAnnotationTitle(annotation);
        String additionalText = AnnotationUtil.getAdditionalTitleInformation(annotation, lengthFormat, areaFormat);

        Font font = new Font(annotation.getFontName(), annotation.getFontStyle(),
                annotation.getFontSize());
        List<TextLayout> layouts = new LinkedList<>();
        // The title line is kept only when it is non-empty and enabled. The measurement line is
        // added whenever it is non-empty. It comes after the title because list order is line
        // order.
        if (!StringUtils.isEmpty(annoText) && annotation.isShowTitle())
        {
            layouts.add(new TextLayout(annoText, font, g2d.getFontRenderContext()));
        }
        if (!StringUtils.isEmpty(additionalText))
        {
            // Measurement text is drawn two points smaller than the title, so a 12 pt annotation
            // font gives 10 pt measurement text.
            layouts.add(new TextLayout(additionalText,
                    font.deriveFont((float)(font.getSize() - 2)),
                    g2d.getFontRenderContext()));
        }

        if (!layouts.isEmpty())
        {
            PixelLocation center = annotation.getShape().getCenter(imagePosition.getLayer().getLayerSize());
            Color textColor = new Color(annotation.getTextColor());
            Color borderColor = new Color(annotation.getLineColor());
            TextLayout[] textLayouts = layouts.toArray(new TextLayout[layouts.size()]);
            TextPosition position = TextPosition.forPersistenceValue(annotation.getTitlePlacement());
            // CENTER reuses the shape center instead of asking the shape for an anchor.
            PixelLocation textAnchor = position == TextPosition.CENTER
                    ? center
                    : annotation.getShape().getTextAnchor(position, imagePosition.getLayer().getLayerSize());

            TextRenderer.renderBoundingText(
                    textAnchor,
                    center,
                    textColor,
                    borderColor,
                    TEXT_BACKGROUND_ALPHA,
                    imagePosition,
                    g,
                    textLayouts);
        }
        g2d.dispose();
    }

    /**
     * @param annotation the annotation to get the title of
     * @return the title to use for the given annotation
     */
    protected String getAnnotationTitle(Annotation annotation)
    {
        return annotation.getTitle();
    }

    /**
     * Draw any effects related to marking the shape active or possible points the
     * user can interact with.
     *
     * @param annotation the annotation up for edit
     * @param imagePosition provides information about where the content is being painted
     * @param g the Graphics to paint onto
     */
    protected void drawEffects(AnnotationModel annotation, RenderingImagePosition imagePosition, Graphics g)
    {
        drawHotSpots(annotation, imagePosition, g);
    }

    /**
     * Draws the hotspots for the given shape, clearly indicating which one should be marked as the currently
     * active spot.
     *
     * @param annotation the annotation up for edit
     * @param imagePosition provides information about where the content is being painted
     * @param g the Graphics to paint onto
     */
    protected void drawHotSpots(AnnotationModel annotation, RenderingImagePosition imagePosition, Graphics g)
    {
        Graphics2D g2d = (Graphics2D)g.create();

        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setPaint(Color.blue);
        g2d.setStroke(new BasicStroke(1.49f));

        final Map<AnnotationShape.Direction, PixelLocation> spots
                = annotation.getAnnotation().getShape().calculateHotSpots(imagePosition.getLayer().getLayerSize());

        for (Map.Entry<AnnotationShape.Direction, PixelLocation> entry: spots.entrySet())
        {
            PixelLocation spot = entry.getValue();

            // Each hotspot is a 10 by 10 circle. The minus 5 offset centers it on the spot,
            // because drawOval takes the top-left corner.
            g2d.drawOval(spot.getX() - AnnotationUtils.HOT_SPOT_BOX_HALF_SIZE, spot.getY() - AnnotationUtils.HOT_SPOT_BOX_HALF_SIZE, AnnotationUtils.HOT_SPOT_BOX_SIZE, AnnotationUtils.HOT_SPOT_BOX_SIZE);

            // Only the entry matching the active hotspot is filled; all the others stay outlined.
            if (entry.getKey() == annotation.getActiveHotSpot())
            {
                g2d.fillOval(spot.getX() - AnnotationUtils.HOT_SPOT_BOX_HALF_SIZE, spot.getY() - AnnotationUtils.HOT_SPOT_BOX_HALF_SIZE, AnnotationUtils.HOT_SPOT_BOX_SIZE, AnnotationUtils.HOT_SPOT_BOX_SIZE);
            }
        }

        g2d.dispose();
    }
}
