package com.quatetix.mscope.viewer.component.tracemask;

import com.quatetix.mscope.common.Destroyable;
import com.quatetix.mscope.common.provider.ObservableProvider;
import com.quatetix.mscope.common.provider.Provider;
import com.quatetix.mscope.common.provider.ProviderObserver;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNG;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteAccess;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteClient;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.imaging.PaintedImagePosition;
import com.quatetix.mscope.imaging.RequestedImagePosition;
import com.quatetix.mscope.imaging.slides.virtual.structure.MagnificationLevel;

import java.util.Arrays;
import java.util.List;

/**
 * Monitors the change in the currently visible image position. Adds the current position to the
 * {@link ThumbnailTraceParameter#TRACE_AREA_PARAMETER} in the thumbnail trace model if the
 * propagation rules are satisfied.
 */
class ThumbnailTraceMaskUpdater implements Destroyable
{

	private final MutableModelNG<ThumbnailTraceParameter> thumbnailTraceModel;

	private final ModelNG<ThumbnailTraceStateParameter> thumbnailTraceStateModel;

	private final ObservableProvider<PaintedImagePosition> imageDisplayModel;

	private final ThumbnailPropagationRules thumbnailPropagationRules;

	/**
	 * Creates new instance.
	 * @param thumbnailTraceModel model storing the thumbnail trace parameters
	 * @param thumbnailTraceStateModel model storing the thumbnail trace state parameters
	 * @param imageDisplayModel the observed image display model
	 * @param navigationModel the navigation model used by the {@link ImageDecodeCompletePropagationRule}
	 * @param minimumOpticalMagnification constant magnification required by the
	 * {@link CurrentViewerMagnificationBoundThumbnailPropagationRule} rule
	 */
	ThumbnailTraceMaskUpdater(MutableModelNG<ThumbnailTraceParameter> thumbnailTraceModel, ModelNG<ThumbnailTraceStateParameter> thumbnailTraceStateModel, ObservableProvider<PaintedImagePosition> imageDisplayModel, Provider<RequestedImagePosition> navigationModel, double minimumOpticalMagnification)
	{
		// The observer field is already initialised here, since field initialisers run before the
		// constructor body.
		this.imageDisplayModel = imageDisplayModel;
		this.thumbnailTraceModel = thumbnailTraceModel;
		this.thumbnailTraceStateModel = thumbnailTraceStateModel;
		// The magnification rule is listed first, so the decode rule is not consulted when it
		// fails.
		thumbnailPropagationRules = new ThumbnailPropagationRules(new CurrentViewerMagnificationBoundThumbnailPropagationRule(imageDisplayModel, minimumOpticalMagnification), new ImageDecodeCompletePropagationRule(imageDisplayModel, navigationModel));
		// Subscribed last so every field is set before the first callback can arrive.
		imageDisplayModel.addObserver(imageDisplayObserver);
	}

	public void destroy()
	{
		imageDisplayModel.removeObserver(imageDisplayObserver);
		imageDisplayObserver = null;
	}

	/**
	 * Adds the current visible area of the image to the {@link ThumbnailTraceParameter#TRACE_AREA_PARAMETER}
	 * map for the current visible magnification level.
	 */
	private void addDisplayedROIToTraceModel()
	{
		// Reads the provider's current value instead of the callback argument.
		final PaintedImagePosition imagePosition = imageDisplayModel.getValue();

		// The new area carries the alpha read now; the earlier area is merged into it, and the
		// result replaces the stored entry.
		final float alphaTransparency = thumbnailTraceModel.getValue(ThumbnailTraceParameter.ALPHA_TRANSPARENCY_PARAMETER).floatValue();

		// Trace areas are kept separately per magnification level, one accumulated area per level.
		final MagnificationLevel magnificationLevel = imagePosition.getLayer().getMagnificationLevel();

		final ThumbnailTraceArea thumbnailTraceArea = new ThumbnailTraceArea(imagePosition, alphaTransparency);

		// Only merge the existing area if the map already has an entry for this magnification level
		if (thumbnailTraceModel.containsKey(ThumbnailTraceParameter.TRACE_AREA_PARAMETER, magnificationLevel))
		{
			// Union of the current view and everything traced before at this level, e.g. two
			// non-overlapping views give one area covering both.
			thumbnailTraceArea.add(thumbnailTraceModel.getValue(ThumbnailTraceParameter.TRACE_AREA_PARAMETER, magnificationLevel).asArea());
		}

		thumbnailTraceModel.giveWriteAccessTo(new ModelNGWriteClient<ThumbnailTraceParameter>()
		{

			public void accessMutableModel(ModelNGWriteAccess<ThumbnailTraceParameter> modelAccess)
			{
				// Replaces any earlier entry for this level with the merged area.
				modelAccess.putElement(ThumbnailTraceParameter.TRACE_AREA_PARAMETER, magnificationLevel, thumbnailTraceArea);

			}

		});

	}

	/**
	 * Updates the {@link ThumbnailTraceParameter#TRACE_AREA_PARAMETER} in the thumbnail trace model
	 * with the displayed ROI whenever a new image position is displayed (and all propagation rules
	 * are in effect).
	 */
	private ProviderObserver<PaintedImagePosition> imageDisplayObserver = new ProviderObserver<PaintedImagePosition>()
	{

		public void observableUpdate(ObservableProvider<PaintedImagePosition> observable, PaintedImagePosition parameter)
		{
			// The enabled flag, which can be vetoed, is checked before the rules are evaluated.
			if (thumbnailTraceStateModel.getValue(ThumbnailTraceStateParameter.THUMBNAIL_TRACE_ENABLED_PARAMETER) && thumbnailPropagationRules.isSatisfied())
			{
				addDisplayedROIToTraceModel();
			}
		}

	};

	/**
	 * Implements a set of change propagation rules which must all be in effect when attempting to add
	 * an ROI to the {@link ThumbnailTraceParameter#TRACE_AREA_PARAMETER} in the
	 * thumbnail trace model.
	 */
	static class ThumbnailPropagationRules implements ThumbnailPropagationRule
	{

		private final List<ThumbnailPropagationRule> changeThumbnailPropagationRules;

		/**
		 * Creates new instance with the given rules.
		 * @param thumbnailPropagationRules rules which must all be satisfied
		 */
		public ThumbnailPropagationRules(ThumbnailPropagationRule... thumbnailPropagationRules)
		{
			// Fixed-size list backed by the varargs array; with no rules isSatisfied returns true.
			changeThumbnailPropagationRules = Arrays.asList(thumbnailPropagationRules);
		}

		/**
		 * {@inheritDoc}
		 */
		public boolean isSatisfied()
		{
			// Rules are checked in the given order and checking stops at the first one that fails.
			for (ThumbnailPropagationRule thumbnailPropagationRule : changeThumbnailPropagationRules)
			{
				if (!thumbnailPropagationRule.isSatisfied())
				{
					return false;
				}
			}

			return true;
		}

	}

}
