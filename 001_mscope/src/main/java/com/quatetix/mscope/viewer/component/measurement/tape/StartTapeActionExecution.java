/*
 * Begins a new measure tape at a clicked image location. getModelClient captures the location in a
 * write client. When the model runs that client, it builds a fresh tape model, appends it to the
 * tape list and makes it the active tape. UpdateTapeActionExecution then moves that tape's end,
 * and FinishTapeActionExecution clears the active reference.
 */
package com.quatetix.mscope.viewer.component.measurement.tape;

import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteAccess;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteClient;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.actions.AbstractModelActionExecutionWithParam;
import com.quatetix.mscope.commonviewer.common.modelng.model.SimpleModelNGImpl;
import com.quatetix.mscope.viewer.component.measurement.MediaMeasurementParameter;

/**
 * An action execution to start a measure tape
 */
public class StartTapeActionExecution extends AbstractModelActionExecutionWithParam<RelativeLocation, MediaMeasurementParameter>
{
	/**
	 * Constructor
	 */
	public StartTapeActionExecution(MutableModelNG<MediaMeasurementParameter> model)
	{
		super(model);
	}

	@Override
	protected ModelNGWriteClient<MediaMeasurementParameter> getModelClient(final RelativeLocation parameter)
	{
		return new ModelNGWriteClient<MediaMeasurementParameter>()
		{
			@Override
			public void accessMutableModel(ModelNGWriteAccess<MediaMeasurementParameter> modelAccess)
			{
				// Each tape is its own small model over the three tape parameters; LENGTH is not
				// set here and keeps its default of 0.0, so no length label is drawn until the
				// first drag update.
				MutableModelNG<TapeParameter> tape = new SimpleModelNGImpl<TapeParameter>(TapeParameter.TAPE_PARAMETER_PARAMETER_SET);
				tape.giveWriteAccessTo(new ModelNGWriteClient<TapeParameter>()
				{
					@Override
					public void accessMutableModel(ModelNGWriteAccess<TapeParameter> modelAccess)
					{
						// Start and end are equal, giving a zero-length line until the end is
						// moved.
						modelAccess.setValue(TapeParameter.START_PARAMETER, parameter);
						modelAccess.setValue(TapeParameter.END_PARAMETER, parameter);
					}
				});
				modelAccess.addElement(MediaMeasurementParameter.TAPES_PARAMETER, tape);
				modelAccess.setValue(MediaMeasurementParameter.ACTIVE_TAPE_PARAMETER, tape);
			}
		};
	}
}
