/*
 * Switches the view to the current image's bottom magnification level by replacing the layer with
 * its sibling at that level. Unlike the toggling variant, nothing is remembered, so repeated runs
 * keep the view at that level.
 */
package com.quatetix.mscope.viewer.component.navigation.action;

import static com.quatetix.mscope.viewer.component.navigation.NavigationParameter.NAVIGATION_VIRTUAL_LAYER_PARAMETER;

import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteAccess;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.imaging.slides.virtual.VirtualLayer;
import com.quatetix.mscope.viewer.component.navigation.NavigationParameter;
import com.quatetix.mscope.viewer.component.navigation.history.NavigationHistory;

class ZoomToBottomActionExecution
		extends AbstractNavigationActionExecutionNoParam {

	// *** Constructors *** //

	public ZoomToBottomActionExecution(MutableModelNG<NavigationParameter> model, NavigationHistory navigationHistory) {
		super(model, navigationHistory);
	}

	// *** Abstract Methods Implementation ***

	@Override
	protected void _accessMutableModel(ModelNGWriteAccess<NavigationParameter> modelAccess) {

		// A null current layer would throw NullPointerException at the dereference below.
		VirtualLayer currentLayer = modelAccess.getValue(NAVIGATION_VIRTUAL_LAYER_PARAMETER);

		// Set the updated layer
		modelAccess.setValue(NAVIGATION_VIRTUAL_LAYER_PARAMETER, currentLayer.getSibling(currentLayer.getImage().getBottomMagnificationLevel()));
	}

} // end ZoomToBottomActionExecution
