/*
 * Computes a scaling factor for the thumbnail map from a requested map size and the raw image
 * size, and writes it into the thumbnail map model. instantiate checks the requested size and
 * returns either a no-op instance or one whose execute derives the factor, clamps it and writes
 * it.
 */
package com.quatetix.mscope.viewer.component.thumbnailmap;

import com.quatetix.mscope.common.media.PixelDimension;
import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionInstance;
import com.quatetix.mscope.commonviewer.common.actionng.impl.ActionExecutionWithParam;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteAccess;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteClient;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;

class ThumbnailScalingActionExecution
	implements ActionExecutionWithParam<PixelDimension> {
	private final MutableModelNG<ThumbnailMapParameter> model;
	private final Provider<PixelDimension> rawImageSizeProvider;

	ThumbnailScalingActionExecution(
		MutableModelNG<ThumbnailMapParameter> model,
		Provider<PixelDimension> rawImageSizeProvider) {
		this.model = model;
		this.rawImageSizeProvider = rawImageSizeProvider;
	}

	// In the "system" context the scaling fits both dimensions of the map
	// (dimension-based); otherwise the scaling matches the map area to the
	// image area (area-based). The result is clamped to [0.2, 1.0].
	@Override
	public ActionExecutionInstance instantiate(final PixelDimension parameter,
		final String context) {
		// A width or height of 1 or less yields the shared no-op instance, so the model is never
		// touched for such sizes.
		if ((parameter.getWidth() > 1) && (parameter.getHeight() > 1)) {
			return new ActionExecutionInstance() {
				
				@Override
				public void execute() throws Exception {
					// The raw size is read when execute runs, not when the instance is created, so
					// it reflects the image at that moment.
					final PixelDimension rawSize = rawImageSizeProvider.getValue();
					double newValue;
					if ("system".equals(context)) {
						final double xScaling = (double) parameter.getWidth() / rawSize
								.getWidth();
						final double yScaling = (double) parameter.getHeight() / rawSize
								.getHeight();
						// The smaller ratio keeps both sides within the map. Example: map 200x100
						// and raw 1000x2000 give 0.2 and 0.05, so 0.05, which the clamp then
						// raises to 0.2.
						newValue = Math.min(xScaling, yScaling);
					} else {
						// square root of the area ratio between map and image
						final double areaScaling = Math.max(parameter.getArea(), 0)
								/ (double) rawSize.getArea();
						// Example: map area 250000 over raw area 1000000 gives 0.25, whose root is
						// 0.5.
						newValue = Math.sqrt(areaScaling);
					}
					final double finalValue = Math.max(Math.min(newValue, 1.0), 0.2);
					// The model is written only when the clamped value differs from the stored
					// one, so repeated executions with the same result cause no update.
					if (finalValue != model.getValue(
							ThumbnailMapParameter.SCALING_PARAMETER)) {
						model.giveWriteAccessTo(
								new ModelNGWriteClient<ThumbnailMapParameter>() {

									@Override
									public void accessMutableModel(
											ModelNGWriteAccess<ThumbnailMapParameter> modelAccess) {
										modelAccess.setValue(
												ThumbnailMapParameter.SCALING_PARAMETER,
												finalValue);

									}
								});
					}
				}
			};
		} else {
			return ActionExecutionInstance.NO_ACTION_EXECUTION_INSTANCE;
		}
	}

}
