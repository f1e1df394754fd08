/*
 * Supplies a status line with the sum and the average of all tape lengths. It observes the
 * measurement model from construction until destroy and calls valueChanged when the tape list
 * changes, so listeners fetch the new text through getValue.
 */
package com.quatetix.mscope.viewer.component.measurement.tape;

import com.quatetix.mscope.common.provider.AbstractObservableProvider;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGObserver;
import com.quatetix.mscope.commonviewer.common.modelng.ModelUpdate;
import com.quatetix.mscope.commonviewer.common.util.TranslationUtil;
import com.quatetix.mscope.viewer.component.measurement.MediaMeasurementParameter;

import java.text.NumberFormat;

public class TapeStatusTextProvider extends AbstractObservableProvider<String> implements ModelNGObserver<MediaMeasurementParameter>
{
	private final ModelNG<MediaMeasurementParameter> measurementModel;
	private final NumberFormat numberFormat;

	/**
	 * Constructor.
	 */
	public TapeStatusTextProvider(ModelNG<MediaMeasurementParameter> measurementModel, NumberFormat numberFormat)
	{
		this.measurementModel = measurementModel;
		this.numberFormat = numberFormat;
		this.measurementModel.addObserver(this);
	}

	@Override
	public void destroy()
	{
		try
		{
			this.measurementModel.removeObserver(this);
		}
		finally
		{
			super.destroy();
		}
	}

	@Override
	public String getValue()
	{
		double totalLength = 0;
		int tapeCount = 0;
		// Tapes are counted even at length 0.0, so a fresh tape lowers the average; for example,
		// lengths 10 and 0 give a sum of 10 and an average of 5.
		for (ModelNG<TapeParameter> tape : this.measurementModel.getValue(MediaMeasurementParameter.TAPES_PARAMETER))
		{
			totalLength += tape.getValue(TapeParameter.LENGTH_PARAMETER);
			tapeCount++;
		}
		// A zero total shows "-" for both sum and average, which also keeps the division from
		// running when there are no tapes.
		return getMessage("viewer.tape.sum", totalLength > 0 ? this.numberFormat.format(totalLength) : "-") + ", "
				+ getMessage("viewer.tape.avg", tapeCount > 0 && totalLength > 0 ? this.numberFormat.format(totalLength / tapeCount) : "-");
	}

	@Override
	public void observableUpdate(ModelNG<MediaMeasurementParameter> observable, ModelUpdate<MediaMeasurementParameter> elementCollection)
	{
		if (elementCollection.isParamAffected(MediaMeasurementParameter.TAPES_PARAMETER))
		{
			this.valueChanged();
		}
	}

	/**
	 * Protected so that subclasses can replace the message lookup.
	 */
	protected String getMessage(String key, String arg)
	{
		return TranslationUtil.getMessage(key, arg);
	}
}
