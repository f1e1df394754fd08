package com.quatetix.mscope.viewer.component.navigation.action;

import static com.quatetix.mscope.viewer.component.navigation.NavigationParameter.NAVIGATION_VIRTUAL_LAYER_PARAMETER;

import com.quatetix.mscope.commonviewer.common.modelng.ModelNGWriteAccess;
import com.quatetix.mscope.commonviewer.common.modelng.MutableModelNG;
import com.quatetix.mscope.imaging.slides.virtual.VirtualLayer;
import com.quatetix.mscope.imaging.slides.virtual.structure.MagnificationLevel;
import com.quatetix.mscope.viewer.component.navigation.NavigationParameter;
import com.quatetix.mscope.viewer.component.navigation.history.NavigationHistory;

/**
 * Stateful toggle. The first run jumps to the bottom magnification level and remembers the level
 * it left; the next run returns there. The state lives in this instance, so every action sharing
 * it shares the toggle.
 */
class ToggleBottomZoomActionExecution
		extends AbstractNavigationActionExecutionNoParam {

	// *** Instance Variables ***

	private MagnificationLevel toggledMagnificationLevel = null;

	// *** Constructors *** //

	ToggleBottomZoomActionExecution(MutableModelNG<NavigationParameter> model, NavigationHistory navigationHistory) {
		super(model, navigationHistory);
	}

	// *** Abstract Methods Implementation ***

	@Override
	protected void _accessMutableModel(ModelNGWriteAccess<NavigationParameter> modelAccess) {

		// Extract the current layer //
		VirtualLayer currentLayer = modelAccess.getValue(NAVIGATION_VIRTUAL_LAYER_PARAMETER);

		// If we toggled before, switch back to the remembered magnification level //
		MagnificationLevel switchTo;
		// The remembered level is not cleared by other navigation. After zooming elsewhere, the
		// next run still returns to it rather than going to the bottom.
		if (toggledMagnificationLevel != null) {

			switchTo = toggledMagnificationLevel;
			toggledMagnificationLevel = null;

		} else {

			// Otherwise toggle to the bottom magnification level, and remember the current one //
			switchTo = currentLayer.getImage().getBottomMagnificationLevel();
			// The level is remembered before the layer is replaced below.
			toggledMagnificationLevel = currentLayer.getMagnificationLevel();

		}

		// Set the updated layer
		modelAccess.setValue(NAVIGATION_VIRTUAL_LAYER_PARAMETER, currentLayer.getSibling(switchTo));

	}

} // end ToggleBottomZoomActionExecution
