/*
 * Toggles between a layer that fits the whole slide and the view held before. The first call saves
 * the current layer and center and switches to the fit layer. A later call made while at the fit
 * magnification restores the saved pair once, but only for the same image. The saved pair is
 * instance state, so the same execution object must be reused across calls for the toggle to work.
 */
package com.quatetix.mscope.viewer.component.navigation.action;

import static com.quatetix.mscope.viewer.component.navigation.NavigationParameter.NAVIGATION_CENTER_PARAMETER;
import static com.quatetix.mscope.viewer.component.navigation.NavigationParameter.NAVIGATION_VIRTUAL_LAYER_PARAMETER;

import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteAccess;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.imaging.slides.virtual.VirtualLayer;
import com.quatetix.mscope.viewer.component.navigation.NavigationParameter;
import com.quatetix.mscope.viewer.component.navigation.history.NavigationHistory;

class ToggleZoomToFitSlideActionExecution
		extends AbstractFitToSizeActionExecution {

	// *** Instance Variables ***

	private VirtualLayer previousLayer;

	/**
	 * Always saved and cleared together with previousLayer.
	 */
	private RelativeLocation previousCenter;

	// *** Constructors *** //

	ToggleZoomToFitSlideActionExecution(MutableModelNG<NavigationParameter> model, NavigationHistory navigationHistory) {
		super(model, navigationHistory);
	}

	// *** Abstract Methods Implementation ***

	@Override
	protected void performFitToSizeAction(ModelNGWriteAccess<NavigationParameter> modelAccess) {

		VirtualLayer currentLayer = modelAccess.getValue(NAVIGATION_VIRTUAL_LAYER_PARAMETER);
		VirtualLayer zoomToSlideLayer = getZoomToSlideLayer(modelAccess);

		// Compared by relative magnification index, not by layer identity, so reaching the fit
		// level by any route counts as already fitted.
		if (zoomToSlideLayer.getRelativeMagnificationIndex() == currentLayer.getRelativeMagnificationIndex()) {

			// If a previousLayer exists for the same image, revert to it //
			if ((previousLayer != null) && (previousLayer.getImage() == currentLayer.getImage())) {

				// Runs only when the saved layer belongs to the same image object, compared with
				// ==. Otherwise nothing changes and the saved pair stays.
				modelAccess.setValue(NAVIGATION_VIRTUAL_LAYER_PARAMETER, previousLayer);

				// The layer is restored first, then the center.
				modelAccess.setValue(NAVIGATION_CENTER_PARAMETER, previousCenter);

				// Cleared so the next call fits the slide again instead of restoring a second
				// time.
				previousLayer = null;
				previousCenter = null;
			}

		} else {

			// Otherwise set the previousLayer to be the current layer, and set the current layer to be the new layer //
			previousLayer = currentLayer;
			// Captured before the layer changes, so it records the center the user was looking at.
			previousCenter = modelAccess.getValue(NAVIGATION_CENTER_PARAMETER);
			modelAccess.setValue(NAVIGATION_VIRTUAL_LAYER_PARAMETER, zoomToSlideLayer);
		}
	}

} // end ToggleZoomToFitSlideActionExecution
