/*
 * A model action that nudges the grid size by a fixed number of image pixels. It converts the
 * pixel step into size units with the current layer's pixel-size value and keeps the result at
 * least five pixels wide.
 */
package com.quatetix.mscope.viewer.component.measurement.grid;

import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteAccess;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.actions.AbstractModelActionExecutionNoParam;
import com.quatetix.mscope.imaging.PaintedImagePosition;
import com.quatetix.mscope.viewer.component.measurement.MediaMeasurementParameter;

public class GridSizeStepActionExecution extends AbstractModelActionExecutionNoParam<MediaMeasurementParameter> {

    public static final int DEFAULT_STEP_SIZE = 5;

    private static final int MINIMUM_GRID_SIZE_PX = 5;

    private final int pixelStep;
    private final Provider<PaintedImagePosition> imagePositionProvider;

    public GridSizeStepActionExecution(int pixelStep,
                                       MutableModelNG<MediaMeasurementParameter> model,
                                       Provider<PaintedImagePosition> imagePositionProvider) {
        super(model);
        this.pixelStep = pixelStep;
        this.imagePositionProvider = imagePositionProvider;
    }

    @Override
    public void accessMutableModel(ModelNGWriteAccess<MediaMeasurementParameter> modelAccess) {
        double psv = imagePositionProvider.getValue().getLayer().getMagnificationLevel().getPixelSizeValue();
        
        double size = modelAccess.getValue(MediaMeasurementParameter.GRID_SIZE_PARAMETER);
        // Zero means no explicit size yet, so stepping starts from the default spacing rather than
        // from zero.
        if (size == 0) {
            size = GridUtil.calculateSpacingUm(psv);
        }
        
        size += pixelStep * psv;

        // Example: with psv 0.5, size 3 and a step of -5, the sum is 3 - 2.5 = 0.5, which the
        // floor of 5 × 0.5 = 2.5 raises to 2.5; with size 0 and a step of 5, the default 100
        // becomes 102.5.
        modelAccess.setValue(MediaMeasurementParameter.GRID_SIZE_PARAMETER,
                Math.max(size, MINIMUM_GRID_SIZE_PX * psv));
    }
}
