/*
 * Flips the grid appearance in the media measurement model each time it runs: it reads
 * GRID_APPEARANCE_PARAMETER through the write access and writes back the other value, STANDARD or
 * ENGLAND.
 */
package com.quatetix.mscope.viewer.component.measurement.grid;

import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteAccess;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.actions.AbstractModelActionExecutionNoParam;
import com.quatetix.mscope.viewer.component.measurement.MediaMeasurementParameter;

/**
 * Toggles between the grid appearance.
 * 
 */
public class GridAppearanceActionExecution extends AbstractModelActionExecutionNoParam<MediaMeasurementParameter> {
    
    /**
     * The two styles GridRenderer chooses between when it paints.
     */
    public static enum GridAppearance { STANDARD, ENGLAND }
           
    public GridAppearanceActionExecution(MutableModelNG<MediaMeasurementParameter> model) {
        super(model);
    }
    
    @Override
    public void accessMutableModel(ModelNGWriteAccess<MediaMeasurementParameter> modelAccess) {
        GridAppearance appearance = modelAccess.getValue(MediaMeasurementParameter.GRID_APPEARANCE_PARAMETER);
        // Only STANDARD becomes ENGLAND; every other value, null included, becomes STANDARD.
        if (appearance == GridAppearance.STANDARD) {
            appearance = GridAppearance.ENGLAND;
        } else {
            appearance = GridAppearance.STANDARD;
        }
      // The new value is written through the same write access it was read from.
      modelAccess.setValue(MediaMeasurementParameter.GRID_APPEARANCE_PARAMETER, appearance);
    }
    
}
