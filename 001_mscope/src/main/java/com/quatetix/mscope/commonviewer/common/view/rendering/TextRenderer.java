/*
 * Draws one or more lines of text as a label beside a shape on an image view, inside a translucent
 * white rounded box with a coloured outline. The public renderBoundingText pushes the anchor away
 * from the shape centre in image coordinates and converts both points to viewport coordinates.
 * From there it picks which side of the anchor the box goes on and shrinks the text when it does
 * not fit the canvas. The private overload clamps the box inside the canvas, rotates with the
 * image, and draws the background, the outline and each centred line. getTextDimension gives the
 * unscaled size that this layout starts from.
 */
package com.quatetix.mscope.commonviewer.common.view.rendering;

import com.quatetix.mscope.common.media.PixelArea;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.commonviewer.common.basic.rendering.RenderingImagePosition;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.font.TextLayout;

public class TextRenderer {

    /**
     * Image-space distance the anchor is pushed away from the shape centre on each axis where it
     * lies off centre.
     */
    public static final int TEXT_SHAPE_DISTANCE = 10;
    /**
     * Tolerance within which the anchor counts as level with the centre on an axis. It drops to
     * zero when the anchor is close to the centre.
     */
    public static final int COORDINATE_EPSILON = 2;
    public static final int MIN_BACKGROUND_PADDING = 3;
    /**
     * Text never shrinks below half size, even when it then overflows the canvas.
     */
    public static final double TEXT_SCALING_FACTOR_BOTTOM_BOUND = 0.5;

    /**
     * Squared radius of 50, about 7.07 pixels; anchors this near the centre use zero tolerance.
     */
    private static final double LINE_SIDE_TEXT_DISTANCE_SQ = 2 * Math.pow(5,2);

    private static int getHeight(TextLayout... layouts) {
        int height = 0;
        for (TextLayout layout : layouts){
            // The first line counts its visual bounds plus rounded-up leading, and later lines add
            // full ascent, descent and leading. Each += truncates the sum to int. Since the
            // first-line test is height == 0, a leading layout with zero height also makes the
            // next one count as first.
            if (height == 0){
                height += layout.getBounds().getHeight() + Math.ceil(layout.getLeading());
            } else {
                height += layout.getAscent() + layout.getDescent() + layout.getLeading();
            }
        }
        return height;
    }

    private static int getWidth(TextLayout... layouts) {
        int width = 0;
        for (TextLayout layout : layouts){
            // The widest line wins. Adding 0.5 before rounding pushes widths up: both 40.2 and an
            // exact 40.0 give 41.
            width = Math.max(width, (int)Math.round(layout.getBounds().getWidth()+0.5));
        }
        return width;
    }

    public static PixelDimension getTextDimension(TextLayout... layouts){
        return new PixelDimension(getWidth(layouts), getHeight(layouts));
    }

    public static void renderBoundingText(PixelLocation textAnchor,
                                          PixelLocation shapeCenter,
                                          Color textColour,
                                          Color borderColor,
                                          float backgroundAlpha,
                                          RenderingImagePosition imagePosition,
                                          Graphics graphics,
                                          TextLayout... layouts) {
        // Nothing is drawn without layouts, which also guards the layouts[0] reads below.
        if (layouts.length == 0) {
            return;
        }

        // Near the centre any offset decides the side; farther out, offsets within 2 pixels count
        // as centred on that axis.
        final boolean anchorCloseToCenter = Math.pow(textAnchor.getX() - shapeCenter.getX(), 2) + Math.pow(textAnchor.getY() - shapeCenter.getY(), 2) <= LINE_SIDE_TEXT_DISTANCE_SQ;
        final double epsilon = anchorCloseToCenter ? 0 : COORDINATE_EPSILON;

        final int textAnchorX;
        // E.g. anchor x 110, centre x 100, tolerance 2: 110 > 102, so x moves out to 120.
        if (textAnchor.getX() > shapeCenter.getX() + epsilon) {
            textAnchorX = textAnchor.getX() + TEXT_SHAPE_DISTANCE;
        } else if (textAnchor.getX() < shapeCenter.getX() - epsilon) {
            textAnchorX =  textAnchor.getX() - TEXT_SHAPE_DISTANCE;
        } else {
            textAnchorX = textAnchor.getX();
        }
        final int textAnchorY;
        if (textAnchor.getY() > shapeCenter.getY() + epsilon) {
            textAnchorY =  textAnchor.getY() + TEXT_SHAPE_DISTANCE;
        } else if (textAnchor.getY() < shapeCenter.getY() - epsilon) {
            textAnchorY =  textAnchor.getY() - TEXT_SHAPE_DISTANCE;
        } else {
            textAnchorY = textAnchor.getY();
        }
        // Both points go to viewport space so the side tests below compare on-screen positions.
        final PixelLocation viewportTextAnchor = imagePosition.getTransform().imageLocToViewportLoc(textAnchorX, textAnchorY);
        final PixelLocation viewportCenter = imagePosition.getTransform().imageLocToViewportLoc(shapeCenter.getX(), shapeCenter.getY());

        PixelDimension textDimensions = getTextDimension(layouts);
        // Padding comes from the first line only.
        final int padding = getPadding(layouts[0]);

        // Scale is worked out from the unscaled size, then applied so that placement and clamping
        // use the drawn size.
        final double scaling = getScaling(textDimensions, padding, imagePosition);
        textDimensions = textDimensions.scale(scaling);


        final double x;

        // The box extends right of the anchor when it lies right of centre, left of it when left,
        // and is centred on it when level.
        if (viewportTextAnchor.getX() > viewportCenter.getX() + epsilon) {
            x = viewportTextAnchor.getX();
        } else if (viewportTextAnchor.getX() < viewportCenter.getX() - epsilon) {
            x =  viewportTextAnchor.getX() - textDimensions.getWidth();
        } else {
            x =  viewportTextAnchor.getX() - textDimensions.getWidth()/2.0;
        }

        final double y;
        // y is the box's bottom edge. Below the centre the box hangs under the anchor, above the
        // centre it sits on the anchor, and when level it straddles it. E.g. height 30 at anchor y
        // 200 below centre gives y 230.
        if (viewportTextAnchor.getY() > viewportCenter.getY()+ epsilon) {
            y =   viewportTextAnchor.getY() + textDimensions.getHeight();
        } else if (viewportTextAnchor.getY() < viewportCenter.getY() - epsilon) {
            y =  viewportTextAnchor.getY();
        } else {
            y =  viewportTextAnchor.getY() + textDimensions.getHeight()/2.0;
        }

        renderBoundingText(x, y, textDimensions,
                textColour, borderColor, backgroundAlpha, padding, scaling, imagePosition, graphics, layouts
        );
    }

    private static void renderBoundingText(double viewportAnchorX, double viewportAnchorY,
                                           PixelDimension scaledTextDimensions,
                                           Color textColour, Color borderColor,
                                           float backgroundAlpha,
                                           int padding,
                                           double scaling,
                                           RenderingImagePosition imagePosition,
                                           Graphics graphics,
                                           TextLayout... layouts) {

        // Draws on a copy so rotation, composite and transforms do not leak to the caller's
        // graphics; the copy is disposed at the end.
        final Graphics2D g2d = (Graphics2D)graphics.create();
        final int doublePadding = padding * 2;
        final PixelLocation anchor = getImageAnchorPositionPixelLocation(viewportAnchorX, viewportAnchorY,
                scaledTextDimensions, padding, imagePosition);
        // Rotates about the clamped anchor by the image rotation so the label turns with the
        // image.
        g2d.rotate(imagePosition.getRotation().theta, anchor.getX(), anchor.getY());
        final Composite oldComposite = g2d.getComposite();
        // The alpha applies only to the fill and the outline; the old composite is restored before
        // the text is drawn.
        g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, backgroundAlpha));
        g2d.setColor(Color.WHITE);
        // The anchor marks the bottom-left of the text, so the box top is the anchor y minus the
        // height minus the padding. The corner arcs are twice the padding.
        g2d.fillRoundRect(anchor.getX() - padding, anchor.getY() - scaledTextDimensions.getHeight() - padding,
                scaledTextDimensions.getWidth() + doublePadding,
                scaledTextDimensions.getHeight() + doublePadding,
                doublePadding, doublePadding);
        g2d.setColor(borderColor);
        g2d.drawRoundRect(anchor.getX() - padding, anchor.getY() - scaledTextDimensions.getHeight() - padding,
                scaledTextDimensions.getWidth()+ doublePadding,
                scaledTextDimensions.getHeight()+ doublePadding,
                doublePadding, doublePadding);
        g2d.setComposite(oldComposite);

        g2d.setColor(textColour);
        // Moves the origin so the first baseline sits one scaled first-line bounds height below
        // the text top.
        g2d.translate(anchor.getX(), anchor.getY() - scaledTextDimensions.getHeight() + (int)Math.round(layouts[0].getBounds().getHeight() * scaling));
        // Scaling after the translate keeps the line offsets below in unscaled units.
        g2d.scale(scaling, scaling);

        int anchorY = 0;
        boolean first = true;
        for(TextLayout layout : layouts) {
            if (!first) {
                // Later lines step down by full ascent, descent and leading, the same amounts
                // getHeight adds.
                anchorY += layout.getAscent()+ layout.getDescent() + layout.getLeading();
            }
            first = false;
            layout.draw(g2d, (float)(((scaledTextDimensions.getWidth() - (int)Math.round(layout.getBounds().getWidth() * scaling+0.5))) / 2 / scaling), anchorY);
        }
        g2d.dispose();
    }

    /**
     * Returns 1 when the text fits the canvas. Otherwise it scales so text plus padding fits the
     * tighter side, but never below 0.5. E.g. text 300x20, padding 3, canvas 200x400: the width
     * ratio is 306 / 200 = 1.53, giving a scale of about 0.65.
     */
    private static double getScaling(PixelDimension textDimensions, int padding, RenderingImagePosition imagePosition) {
        final PixelDimension canvasSize = imagePosition.getCanvasSize();

        if (textDimensions.getWidth() <= canvasSize.getWidth() &&
                textDimensions.getHeight() <= canvasSize.getHeight()) {
            return 1.0;

        } else {
            final double widthRatio = (double)(textDimensions.getWidth() + 2 * padding) / canvasSize.getWidth();
            final double heightRatio = (double)(textDimensions.getHeight() + 2 * padding) / canvasSize.getHeight();
            return Math.max( 1.0 / Math.max(widthRatio, heightRatio), TEXT_SCALING_FACTOR_BOTTOM_BOUND);
        }
    }

    private static int getPadding(TextLayout referenceLayout) {
        // A third of the rounded-up ascent, at least 3, e.g. ascent 14.2 rounds to 15 and gives 5.
        return Math.max(Math.round(referenceLayout.getAscent() + 0.5f)/3, MIN_BACKGROUND_PADDING);
    }

    private static PixelLocation getImageAnchorPositionPixelLocation(double viewportAnchorX, double viewportAnchorY,
                                                            PixelDimension textDimensions,
                                                            int padding,
                                                            RenderingImagePosition imagePosition) {
        final PixelArea area = imagePosition.getViewportAreaInCanvas();
        // Shifted into canvas space and clamped so the box keeps padding from both canvas sides;
        // when the box is wider than the canvas, max wins and the left edge stays at padding.
        final double anchorX = Math.max(Math.min(area.getX() + viewportAnchorX,
                                        imagePosition.getCanvasSize().getWidth()- textDimensions.getWidth() - padding),
                                        padding) - area.getX();
        // Clamped so the text top stays at least padding below the canvas top and its bottom stays
        // padding above the canvas bottom.
        final double anchorY = Math.max(Math.min(area.getY() + viewportAnchorY,
                                        imagePosition.getCanvasSize().getHeight() - padding),
                                        textDimensions.getHeight() + padding) - area.getY();

        // Turned back into image coordinates for drawing with the rotation about the anchor.
        return imagePosition.getTransform().viewportLocToImageLoc(anchorX, anchorY);
    }
}
