/*
 * Reports a tape selection as ongoing while the measurement model holds an active tape, which
 * StartTapeActionExecution sets and FinishTapeActionExecution clears. It observes the model from
 * construction until destroy.
 */
package com.quatetix.mscope.viewer.component.measurement.tape;

import com.quatetix.mscope.commonviewer.common.AbstractSelectionIndicator;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGObserver;
import com.quatetix.mscope.commonviewer.common.modelng.ModelUpdate;
import com.quatetix.mscope.viewer.component.measurement.MediaMeasurementParameter;

public class TapeSelectionIndicator extends AbstractSelectionIndicator implements ModelNGObserver<MediaMeasurementParameter>
{
	private final ModelNG<MediaMeasurementParameter> model;

	public TapeSelectionIndicator(ModelNG<MediaMeasurementParameter> model)
	{
		this.model = model;
		this.model.addObserver(this);
	}

	@Override
	public void destroy()
	{
		try
		{
			this.model.removeObserver(this);
		}
		finally
		{
			super.destroy();
		}
	}

	@Override
	public String getIdentifier()
	{
		return "tape";
	}

	@Override
	public void observableUpdate(ModelNG<MediaMeasurementParameter> observable, ModelUpdate<MediaMeasurementParameter> elementCollection)
	{
		// Every model update recomputes the flag from the model itself rather than from the
		// update, so the flag stays correct whichever parameter changed.
		this.setSelectionOngoing(this.model.hasValue(MediaMeasurementParameter.ACTIVE_TAPE_PARAMETER));
	}
}
