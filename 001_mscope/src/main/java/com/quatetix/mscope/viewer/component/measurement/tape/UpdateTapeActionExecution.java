/*
 * Moves the end of the active tape to a new relative location during a drag, and stores the tape's
 * length. The outer write client opens the active tape's own model and writes the end and length
 * there. The length uses the bottom magnification level of the currently painted image, so it does
 * not depend on the zoom shown. It acts on the tape made active by StartTapeActionExecution.
 */
package com.quatetix.mscope.viewer.component.measurement.tape;

import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteAccess;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteClient;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.actions.AbstractModelActionExecutionWithParam;
import com.quatetix.mscope.imaging.PaintedImagePosition;
import com.quatetix.mscope.imaging.slides.virtual.VirtualMagnificationLevel;
import com.quatetix.mscope.viewer.component.measurement.MediaMeasurementParameter;

/**
 * An action to update a tape with the new position, during move.
 */
public class UpdateTapeActionExecution extends AbstractModelActionExecutionWithParam<RelativeLocation, MediaMeasurementParameter>
{
	private final Provider<PaintedImagePosition> paintedImagePositionProvider;

	/**
	 * Constructor
	 */
	public UpdateTapeActionExecution(MutableModelNG<MediaMeasurementParameter> model, Provider<PaintedImagePosition> paintedImagePositionProvider)
	{
		super(model);
		this.paintedImagePositionProvider = paintedImagePositionProvider;
	}

	@Override
	protected ModelNGWriteClient<MediaMeasurementParameter> getModelClient(final RelativeLocation parameter)
	{
		return new ModelNGWriteClient<MediaMeasurementParameter>()
		{
			@Override
			public void accessMutableModel(ModelNGWriteAccess<MediaMeasurementParameter> modelAccess)
			{
				modelAccess.getMutableValue(MediaMeasurementParameter.ACTIVE_TAPE_PARAMETER).giveWriteAccessTo(new ModelNGWriteClient<TapeParameter>()
				{
					@Override
					public void accessMutableModel(ModelNGWriteAccess<TapeParameter> modelAccess)
					{
						// Pixel size and layer size both come from the bottom level, so relative
						// offsets scale to that level's pixels. For example, a relative dx of 0.1
						// on a level 10000 pixels wide with a pixel size of 0.5 gives 500, and
						// with dy 0 the length is 500.
						VirtualMagnificationLevel bottomMagnificationLevel = paintedImagePositionProvider.getValue().getLayer().getImage()
								.getBottomMagnificationLevel();
						RelativeLocation start = modelAccess.getValue(TapeParameter.START_PARAMETER);
						/* calculate length (assumes quadratic pixels) */
						double umPerPixel = bottomMagnificationLevel.getPixelSizeValue();
						PixelDimension bottomLayerSize = bottomMagnificationLevel.getLayerSize();
						double length = Math.sqrt(
								// x difference
								Math.pow(umPerPixel * (bottomLayerSize.getWidth() * (parameter.getX() - start.getX())), 2) +
								// y difference
								Math.pow(umPerPixel * (bottomLayerSize.getHeight() * (parameter.getY() - start.getY())), 2));
						// The start is not changed here, so the length is always measured from the
						// press point.
						modelAccess.setValue(TapeParameter.END_PARAMETER, parameter);
						modelAccess.setValue(TapeParameter.LENGTH_PARAMETER, length);
					}
				});
			}
		};
	}
}
