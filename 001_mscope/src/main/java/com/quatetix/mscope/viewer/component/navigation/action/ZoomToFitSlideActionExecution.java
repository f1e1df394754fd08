/*
 * Sets the layer to the one the base class computes as fitting the whole slide. Unlike the
 * toggling variant, it saves nothing and leaves the center as it is.
 */
package com.quatetix.mscope.viewer.component.navigation.action;

import static com.quatetix.mscope.viewer.component.navigation.NavigationParameter.NAVIGATION_VIRTUAL_LAYER_PARAMETER;

import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteAccess;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.imaging.slides.virtual.VirtualLayer;
import com.quatetix.mscope.viewer.component.navigation.NavigationParameter;
import com.quatetix.mscope.viewer.component.navigation.history.NavigationHistory;

class ZoomToFitSlideActionExecution
		extends AbstractFitToSizeActionExecution {

	// *** Constructors *** //

	ZoomToFitSlideActionExecution(MutableModelNG<NavigationParameter> model, NavigationHistory navigationHistory) {
		super(model, navigationHistory);
	}

	// *** Abstract Methods Implementation ***

	@Override
	protected void performFitToSizeAction(ModelNGWriteAccess<NavigationParameter> modelAccess) {

		// Computed by the base class from the current model state.
		VirtualLayer newLayer = getZoomToSlideLayer(modelAccess);

		// With no fit layer available, the model is left unchanged.
		if (newLayer != null) {
			modelAccess.setValue(NAVIGATION_VIRTUAL_LAYER_PARAMETER, newLayer);
		}
	}

} // end ZoomToFitSlideActionExecution
