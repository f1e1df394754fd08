/*
 * Ends the tape being dragged by clearing the measurement model's active-tape value, while the
 * tape itself stays in the tape list.
 */
package com.quatetix.mscope.viewer.component.measurement.tape;

import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteAccess;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.actions.AbstractModelActionExecutionNoParam;
import com.quatetix.mscope.viewer.component.measurement.MediaMeasurementParameter;

/**
 * An action to finish a tape (stop tracking).
 */
public class FinishTapeActionExecution extends AbstractModelActionExecutionNoParam<MediaMeasurementParameter>
{
	public FinishTapeActionExecution(MutableModelNG<MediaMeasurementParameter> measurementModel)
	{
		super(measurementModel);
	}

	@Override
	public void accessMutableModel(ModelNGWriteAccess<MediaMeasurementParameter> modelAccess)
	{
		// Unsetting, rather than overwriting, makes hasValue on the active tape false;
		// TapeSelectionIndicator reads that to end the ongoing selection.
		modelAccess.unsetValue(MediaMeasurementParameter.ACTIVE_TAPE_PARAMETER);
	}
}
