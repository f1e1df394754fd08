/*
 * Draws a scale bar in the bottom-right corner of the image overlay while the state model's
 * show-scale flag is on. The bar aims at about 50 pixels, rounds that distance to one significant
 * digit, and is then sized in pixels from the rounded value, with the number drawn above it. It
 * observes the state model and notifies its own observers when the scale flag changes, or when the
 * grid flag changes while the scale is shown, since the grid flag moves the bar upward. destroy
 * detaches it from the model.
 */
package com.quatetix.mscope.viewer.component.measurement.scale;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.commonviewer.common.basic.RenderingTarget;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.AbstractImageOverlayRenderer;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGObserver;
import com.quatetix.mscope.commonviewer.common.modelng.ModelUpdate;
import com.quatetix.mscope.imaging.PaintedImagePosition;
import com.quatetix.mscope.viewer.component.measurement.MeasurementStateParameter;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Polygon;
import java.text.NumberFormat;

public class ScaleRenderer extends AbstractImageOverlayRenderer
        implements ModelNGObserver<MeasurementStateParameter>, Destroyable {

    public static final int INITIAL_SCALE_LENGTH = 50;
    public static final int PADDING = 5;

    private final ModelNG<MeasurementStateParameter> measurementStateModel;
    private final NumberFormat numberFormat;

    public ScaleRenderer(ModelNG<MeasurementStateParameter> measurementStateModel,
                         NumberFormat numberFormat) {
        this.measurementStateModel = measurementStateModel;
        this.numberFormat = numberFormat;
        measurementStateModel.addObserver(this);
    }

    public void destroy() {
        try {
            measurementStateModel.removeObserver(this);
        } finally {
            super.destroy();
        }
    }

    private Scale getScale(double umPerPixelX,
                                  PixelDimension displayedArea,
                                  FontMetrics fm) {
        // Example: 0.37 per pixel × 50 = 18.5, which rounds to 20 and gives a bar of rint(20 /
        // 0.37) = 54 pixels.
        double umX = getScaleDisplayUm(umPerPixelX * INITIAL_SCALE_LENGTH);
        String scaleText = numberFormat.format(umX);
        int textWidth = fm.stringWidth(scaleText);
        int scaleWidth = (int) Math.rint(umX / umPerPixelX);

        // The bar sits 30 pixels above the padding when the grid flag is on, and 6 pixels
        // otherwise.
        int startY = displayedArea.getHeight() - PADDING - (isGridVisible() ? 30 : 6);
        // The wider of the bar and the text is used so that neither runs past the right edge; the
        // extra 4 covers the polygon's overhang beyond scaleWidth.
        int startX = displayedArea.getWidth() - Math.max(scaleWidth, textWidth) - PADDING - 4;

        // Eight points trace a U shape: a base 2 pixels thick (startY+4 to startY+6) with
        // 2-pixel-wide uprights at each end rising to startY, scaleWidth + 4 wide in total.
        int[] xpoints = new int[]{
                startX,
                startX,
                scaleWidth + startX + 4,
                scaleWidth + startX + 4,
                scaleWidth + startX + 2,
                scaleWidth + startX + 2,
                startX + 2,
                startX + 2};
        int[] ypoints = new int[] {
                startY,
                startY + 6,
                startY + 6,
                startY,
                startY,
                startY + 4,
                startY + 4,
                startY};
        Polygon scale = new Polygon(xpoints, ypoints, 8);

        int textX = startX;
        int textY = startY - 2;

        // Text narrower than the bar is centred over it; wider text stays left-aligned at startX,
        // which already left room for it.
        if (textWidth < scaleWidth) {
            textX = textX + (scaleWidth - textWidth)/2;
        }

        return new Scale(scale, scaleText, new Point(textX, textY));
    }

    @Override
    public void renderInto(Graphics2D graphics, PixelDimension paintableArea, PaintedImagePosition paintedImagePosition) {
        // Nothing is drawn while the scale flag is off, but the renderer stays registered.
        if (!measurementStateModel.getValue(MeasurementStateParameter.SHOW_SCALE_PARAMETER)) {
            return;
        }

        paintScale(paintedImagePosition.getLayer().getMagnificationLevel().getPixelSizeValue(), paintableArea, graphics);
    }

    @Override
    public boolean isApplicableIn(RenderingTarget renderingTarget) {
        // The scale is drawn on every rendering target.
        return true;
    }

    public String getIdentifier() {return "scale";}

    private void paintScale(double umPerPixelX, PixelDimension area, Graphics g) {
        Scale scale = getScale(umPerPixelX, area, g.getFontMetrics());
        paintScale(scale, g);
    }

    private static void paintScale(Scale theScale, Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        // The caller's paint is saved and restored at the end, so later overlays are unaffected.
        Paint save = g2d.getPaint();

        // The yellow outline is drawn first, then the gray fill over the same shape.
        g2d.setPaint(Color.yellow);
        g2d.draw(theScale.polygon);
        g2d.setPaint(Color.gray);
        g2d.fill(theScale.polygon);

        // Draw shadow text
        g2d.setPaint(Color.white);
        g2d.drawString(theScale.text, theScale.location.x + 1, theScale.location.y + 1);
        // Draw text
        g2d.setPaint(Color.black);
        g2d.drawString(theScale.text, theScale.location.x, theScale.location.y);

        g2d.setPaint(save);
    }

    private static double getScaleDisplayUm(double um) {
        // log10 of zero is negative infinity, so zero is returned directly.
        if (um == 0) {
            return 0;
        }

        // Rounds to one significant digit: 18.5 has magnitude 10 and becomes rint(1.85) × 10 = 20,
        // and 0.064 becomes 0.06.
        double magnitude = Math.pow(10.0, Math.floor(Math.log10(um)));
        return Math.rint(um / magnitude) * magnitude;
    }

    /**
     * Holds the polygon, the label and the label's baseline point that getScale computes for one
     * paint.
     */
    public static class Scale {
        Polygon polygon;
        Point location;
        String text;

        private Scale(Polygon polygon, String text, Point location) {
            this.location = location;
            this.polygon = polygon;
            this.text = text;
        }

    }

    public void observableUpdate(ModelNG<MeasurementStateParameter> model, ModelUpdate<MeasurementStateParameter> update) {
        // The grid flag matters only while the scale is shown, because it shifts the bar's
        // vertical position.
        if (update.isParamAffected(MeasurementStateParameter.SHOW_SCALE_PARAMETER)
                || (update.isParamAffected(MeasurementStateParameter.SHOW_GRID_PARAMETER)
                && measurementStateModel.getValue(MeasurementStateParameter.SHOW_SCALE_PARAMETER))) {
            notifyObservers();
        }
    }

    private boolean isGridVisible() {
        return measurementStateModel.getValue(MeasurementStateParameter.SHOW_GRID_PARAMETER);
    }
}
