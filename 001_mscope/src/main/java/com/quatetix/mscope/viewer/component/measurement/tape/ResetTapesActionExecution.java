/*
 * Removes all measured tapes at once by unsetting the tape list in the measurement model, which
 * TapeRenderer and TapeStatusTextProvider react to.
 */
package com.quatetix.mscope.viewer.component.measurement.tape;

import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteAccess;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.actions.AbstractModelActionExecutionNoParam;
import com.quatetix.mscope.viewer.component.measurement.MediaMeasurementParameter;

public class ResetTapesActionExecution extends AbstractModelActionExecutionNoParam<MediaMeasurementParameter>
{
	public ResetTapesActionExecution(MutableModelNG<MediaMeasurementParameter> measurementModel)
	{
		super(measurementModel);
	}

	@Override
	public void accessMutableModel(ModelNGWriteAccess<MediaMeasurementParameter> modelAccess)
	{
		// Only the tape list is cleared and the active-tape value is left as it is; afterwards
		// TapeRenderer's hasValue check skips drawing entirely.
		modelAccess.unsetValue(MediaMeasurementParameter.TAPES_PARAMETER);
	}
}
