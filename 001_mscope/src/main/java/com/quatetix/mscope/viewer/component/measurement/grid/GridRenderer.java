package com.quatetix.mscope.viewer.component.measurement.grid;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.AbstractImageOverlayRenderer;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGObserver;
import com.quatetix.mscope.commonviewer.common.modelng.ModelUpdate;
import com.quatetix.mscope.imaging.PaintedImagePosition;
import com.quatetix.mscope.viewer.component.measurement.MeasurementStateParameter;
import com.quatetix.mscope.viewer.component.measurement.MediaMeasurementParameter;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.text.NumberFormat;

/**
 * Paints a grid centered in the viewport. It adjusts to the zoom level of a
 * PaintedImagePosition.
 * <p/>
 * This includes the layer ruler (at the bottom and left edges)
 */
public class GridRenderer extends AbstractImageOverlayRenderer implements Destroyable {

    /**
     * Alpha values 51, 153, 102 and 204 are 20, 60, 40 and 80 percent opacity.
     */
    private static final Color GRID_COLOUR = new Color(0, 0, 0, 51);
    private static final Color RULER_BACKGROUND_COLOUR = new Color(255, 255, 255, 153);
    private static final Color RULER_MINOR_COLOUR = new Color(0, 0, 0, 102);
    private static final Color RULER_MAJOR_COLOUR = new Color(0, 0, 0, 204);
    private static final double QUARTER_ROTATION = Math.PI / 2.0;

    private final ModelNG<MeasurementStateParameter> stateModel;
    private final ModelNG<MediaMeasurementParameter> mediaModel;
    /**
     * Number format used for the labels.
     */
    private final NumberFormat numberFormat;

    /**
     * Default constructor.
     *
     * @param stateModel Is the grid visible?
     * @param mediaModel Media-dependent parameters: spacing
     * @param numberFormat the number format used for the labels
     */
    public GridRenderer(ModelNG<MeasurementStateParameter> stateModel,
            ModelNG<MediaMeasurementParameter> mediaModel,
            NumberFormat numberFormat) {
        this.stateModel = stateModel;
        this.mediaModel = mediaModel;
        this.numberFormat = numberFormat;

        // Registered here and removed again in destroy.
        stateModel.addObserver(stateModelObserver);
        mediaModel.addObserver(mediaModelObserver);
    }

    @Override
    public void destroy() {
        // finally makes super.destroy run even if removing an observer throws.
        try {
            stateModel.removeObserver(stateModelObserver);
            stateModelObserver = null;
            mediaModel.removeObserver(mediaModelObserver);
            mediaModelObserver = null;
        } finally {
            super.destroy();
        }
    }

    /**
     * {@inheritDoc}
     *
     */
    @Override
    public void renderInto(Graphics2D g, PixelDimension paintableArea,
            PaintedImagePosition paintedImagePosition) {
        if (!stateModel.getValue(MeasurementStateParameter.SHOW_GRID_PARAMETER)) {
            return;
        }
        
        // appearance must not be null, because a switch on a null enum throws
        // NullPointerException.
        GridAppearanceActionExecution.GridAppearance appearance = mediaModel.getValue(MediaMeasurementParameter.GRID_APPEARANCE_PARAMETER);
        switch (appearance) {
            case STANDARD:
                drawStandardGrid(g, paintableArea, paintedImagePosition);
                break;
            case ENGLAND:
                EnglandFinderGridRenderer.drawGrid(g, paintableArea, paintedImagePosition);
                break;
            default:
                throw new IllegalArgumentException("Grid appereance is not supported: " + appearance);
        }
    }
    
    private void drawStandardGrid(Graphics2D g2, PixelDimension paintableArea, PaintedImagePosition paintedImagePosition) {
        // Calculate spacing
        double psv = paintedImagePosition.getLayer().getMagnificationLevel().getPixelSizeValue();
        // Real world spacing (um)
        double spacingUm = calculateSpacingUm(psv);
        // Pixels on screen
        int spacing = GridUtil.calculateSpacingPx(psv, spacingUm);

        // Ruler first, grid lines over it, labels last so they stay on top.
        paintRuler(g2, spacing, paintableArea.getWidth(), paintableArea.getHeight());
        paintGrid(g2, spacing, paintableArea.getWidth(), paintableArea.getHeight());
        paintLabels(g2, spacing, spacingUm,
                paintableArea.getWidth(), paintableArea.getHeight());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getIdentifier() {
        return "grid";
    }

    /**
     * Draw the ruler in the specified graphics instance using specified parameters.
     *
     * @param g The on screen Graphics instance
     * @param spacing The spacing between the rules (px)
     * @param width The width of the display
     * @param height The height of the display
     */
    private static void paintRuler(Graphics g, int spacing, int width, int height) {
        Graphics2D g2d = (Graphics2D) g.create();

        // Integer half: an odd spacing rounds down, e.g. 25 gives 12.
        int halfSpacing = spacing / 2;
        double tenthSpacing = spacing / 10.0;

        // 12 px translucent strips along the bottom and left edges hold the ticks.
        g2d.setPaint(RULER_BACKGROUND_COLOUR);
        g2d.fillRect(0, height - 12, width, 12);
        g2d.fillRect(0, 0, 12, height - 12);
        g2d.setPaint(RULER_MINOR_COLOUR);
        // Minor ticks fall every tenth of the spacing, skipping every fifth, where half and major
        // ticks land. With spacing 100 they go at 10, 20, 30, 40, 60 and so on. They are drawn at
        // m - 1 to line up with the major ticks at spacing - 1.
        for (int m = 0, c = 0; m < width; c++) {
            m = (int) Math.rint(tenthSpacing * c);
            if (c % 5 != 0) {
                g2d.drawLine(m - 1, height - 4, m - 1, height);
            }
        }
        // The vertical ruler counts up from the bottom edge, matching the horizontal grid lines.
        for (int m = 0, c = 0; m < height; c++) {
            m = (int) Math.rint(tenthSpacing * c);
            if (c % 5 != 0) {
                g2d.drawLine(0, height - m, 3, height - m);
            }
        }
        g2d.setPaint(RULER_MAJOR_COLOUR);
        // Major ticks are 12 px long on the bottom ruler and 11 px on the left. Half ticks are 8
        // and 7 px.
        for (int x = spacing - 1; x < width; x += spacing) {
            g2d.drawLine(x, height - 12, x, height);
        }
        for (int x = halfSpacing - 1; x < width; x += spacing) {
            g2d.drawLine(x, height - 8, x, height);
        }
        for (int y = height - spacing; y > 0; y -= spacing) {
            g2d.drawLine(0, y, 11, y);
        }
        for (int y = height - halfSpacing; y > 0; y -= spacing) {
            g2d.drawLine(0, y, 7, y);
        }

        g2d.dispose();
    }

    /**
     * Paint a grid in the specified graphics instance using specified parameters.
     *
     * @param g The on screen Graphics instance used for painting
     * @param spacing The distance between the lines (px)
     * @param width The width of the paintable area
     * @param height The height of the paintable area
     */
    private void paintGrid(Graphics g, int spacing, int width, int height) {
        Graphics2D g2d = (Graphics2D) g.create();
        g2d.setPaint(GRID_COLOUR);

        // Lines start at spacing - 1 from the left and spacing up from the bottom, so the grid
        // origin is the bottom-left corner and matches the ruler ticks. y > 0 means no line is
        // drawn on the top edge.
        for (int x = spacing - 1; x < width; x += spacing) {
            g2d.drawLine(x, 0, x, height);
        }
        for (int y = height - spacing; y > 0; y -= spacing) {
            g2d.drawLine(0, y, width, y);
        }
        g2d.dispose();
    }

    /**
     * Paint the ruler labels in a graphics context according to display
     * parameters.
     *
     * @param g The on screen Graphics instance used for painting
     * @param spacing The distance between the lines (px)
     * @param mpp The real world spacing (um)
     * @param width The width of the paintable area
     * @param height The height of the paintable area
     */
    private void paintLabels(Graphics g, int spacing, double mpp, int width, int height) {
        // Round mpp to nearest micron to match display.
        double _mpp = Math.round(mpp);
        Graphics2D g2d = (Graphics2D) g.create();
        FontMetrics fm = g2d.getFontMetrics();
        // Compute according to largest or widest value on label.
        int w = Math.max(fm.stringWidth(numberFormat.format(_mpp)),
                fm.stringWidth(numberFormat.format(26.0 / 2 * _mpp)));
        // Labels go on every step-th line so neighbours are at least 1.5 label widths apart, e.g.
        // w 30 and spacing 20 give step 3. step is never less than 1.
        int step = (int) Math.max(Math.ceil(1.5 * w / spacing), 1);

        g2d.setColor(RULER_MAJOR_COLOUR);

        // counter is the line's index from the origin, so each label is counter times the rounded
        // spacing.
        int counter = 1;
        for (int x = spacing - 1; x < width; x += step * spacing) {
            String label = numberFormat.format(counter * _mpp);
            g2d.drawString(label, x - (fm.stringWidth(label) / 2), height - 16);
            counter += step;
        }
        counter = 1;
        for (int y = height - spacing; y > 0; y -= step * spacing) {
            String label = numberFormat.format(counter * _mpp);
            int labelPosY = y - (fm.stringWidth(label) / 2);
            // Vertical labels are rotated a quarter turn about their own anchor and then rotated
            // back, so later labels use unrotated coordinates.
            g2d.rotate(QUARTER_ROTATION, 15, labelPosY);
            g2d.drawString(label, 15, labelPosY);
            g2d.rotate(-QUARTER_ROTATION, 15, labelPosY);
            counter += step;
        }

        g2d.dispose();
    }

    /**
     * Get the overlaid grid size.
     *
     * @param mpp The real meters per pixel (m/px)
     * @return The calculated grid size
     */
    private double calculateSpacingUm(double mpp) {
        // A positive grid size from the model wins. Zero or negative falls back to
        // GridUtil.calculateSpacingUm.
        double size = mediaModel.getValue(MediaMeasurementParameter.GRID_SIZE_PARAMETER).doubleValue();
        return size > 0 ? size : GridUtil.calculateSpacingUm(mpp);
    }
    /**
     * Repaints only when grid visibility changes.
     */
    private ModelNGObserver<MeasurementStateParameter> stateModelObserver
            = new ModelNGObserver<MeasurementStateParameter>() {
        @Override
        public void observableUpdate(ModelNG<MeasurementStateParameter> observable,
                ModelUpdate<MeasurementStateParameter> parameter) {
            if (parameter.isAnyParamAffected(MeasurementStateParameter.SHOW_GRID_PARAMETER)) {
                notifyObservers();
            }
        }
    };
    /**
     * Notifies when the grid size or the grid appearance changes.
     */
    private ModelNGObserver<MediaMeasurementParameter> mediaModelObserver
            = new ModelNGObserver<MediaMeasurementParameter>() {
        @Override
        public void observableUpdate(ModelNG<MediaMeasurementParameter> observable,
                ModelUpdate<MediaMeasurementParameter> parameter) {
            if (parameter.isAnyParamAffected(MediaMeasurementParameter.GRID_SIZE_PARAMETER, MediaMeasurementParameter.GRID_APPEARANCE_PARAMETER)) {
                notifyObservers();
            }
        }
    };
}
